/*
 * Keeps one soundtrack for the app: the bundled raw track, a microphone recording, a picked
 * content Uri or a file path. It plays that soundtrack through a single MediaPlayer and exports it
 * as a file path. mTypeMusic picks the branch taken by playMusic, getDuration, getPath and
 * getPathForDB. mDuration caches the length in milliseconds and is reset to -1 by the source
 * setters. Recording runs in order: prepareRecording, startRecording, visualizationVoice,
 * stopRecording, then processAudioFile to switch to the new file. The amplitude loop and the seek
 * bar loop share mHandler and repost only while it is non-null, so stopMusic ends either loop by
 * clearing it.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.audio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TYPE_MUSIC;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose;
import com.branelor.moviefromphotomaker.moviefromphoto.save.SaveEditTextAndPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsFiles;
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ManagerMedia {

    private VisualizerView mVisualizerView;
    private MediaRecorder mMediaRecorder;
    private TextView mTimeRecording;

    /**
     * File path used for OWN_USER_SELECT; setPath replaces it with its copy in the album
     * directory, or with null if the copy failed.
     */
    private String mPath = null;
    /**
     * Content Uri used for USER_SELECT.
     */
    private Uri mUri = null;

    /**
     * Selects which source every play, duration and path method uses; a new instance starts on the
     * bundled track.
     */
    private TYPE_MUSIC mTypeMusic = TYPE_MUSIC.DEFAULT;
    /**
     * Target file of the recorder; created by prepareRecording and set back to null only when
     * deleteRecordFile actually deletes it.
     */
    private File mAudioFile = null;
    /**
     * The only player; every play and duration branch releases the previous one first, so at most
     * one player is referenced at a time.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Length in milliseconds of the current source, or -1 when not yet known, which makes
     * getDuration load it again.
     */
    private int mDuration = -1;
    private boolean isRecording = false;
    /**
     * Set by each play method even when the player failed to start, and cleared only by stopMusic;
     * the seek bar loop runs while it is true.
     */
    private boolean isPlaying = false;

    private Context mContext;

    /**
     * Set on every successful stopRecording and never cleared in this class.
     */
    private boolean doneRecord = false;

    /**
     * Applied each time a player is started, so changing it does not affect a player that is
     * already running.
     */
    private boolean mLoop = true;

    /**
     * Shared by the recording visualization loop and the seek bar loop; playSeekBar starts a loop
     * only while this is null.
     */
    private Handler mHandler = null;

    private Song mCurrentSong = null;

    public ManagerMedia(Context context) {
        mContext = context;
    }

    public void stopVisualization() {
    }

    /**
     * Leaves mediaPlayer null, so a repeated call does nothing until a play or duration method
     * creates a new player.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // stop throws on a player that was never prepared, which still has to be freed.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isDefaultMusic() {
        return mTypeMusic == TYPE_MUSIC.DEFAULT;
    }

    /**
     * reset returns the player to its idle state without releasing it; mediaPlayer stays non-null
     * and the next play call releases it.
     */
    public void stopMusic() {
        Verbose.Logd("stopMusic");
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A callback that is already posted still runs once, finds mHandler null and does not
        // repost; clearing it also lets playSeekBar start a fresh loop.
        if (mHandler != null) {
            mHandler = null;
        }
        isPlaying = false;
    }

    public void setDefaultMusic() {
        mDuration = -1;
        mTypeMusic = TYPE_MUSIC.DEFAULT;
    }

    public void setWithoutMusic() {
        mTypeMusic = TYPE_MUSIC.WITHOUT;
    }

    /**
     * The Uri overload selects USER_SELECT, while the String overload below selects
     * OWN_USER_SELECT.
     */
    public void setUserMusic(Uri path) {
        mDuration = -1;
        mTypeMusic = TYPE_MUSIC.USER_SELECT;
        mUri = path;
    }

    public void setUserMusic(String path) {
        mDuration = -1;
        mTypeMusic = TYPE_MUSIC.OWN_USER_SELECT;
        mPath = path;
    }

    /**
     * MediaPlayer.create returns an already prepared player, so no prepare call is needed before
     * seeking; progress is in milliseconds.
     */
    public void playDefaultMusic(int progress) {
        releaseMediaPlayer();
        mediaPlayer = MediaPlayer.create(mContext, R.raw.carefree);
        mDuration = mediaPlayer.getDuration();
        mediaPlayer.seekTo(progress);
        mediaPlayer.setLooping(mLoop);
        mediaPlayer.start();
        isPlaying = true;
    }

    /**
     * WITHOUT matches no branch, so nothing plays and the current player is left as it was.
     */
    public void playMusic(int progress) {
        Verbose.Logd("TAG1", "playMusic " + progress);
        if (mTypeMusic == TYPE_MUSIC.DEFAULT) {
            playDefaultMusic(progress);
        } else if (mTypeMusic == TYPE_MUSIC.RECORD) {
            playRecord(progress);
        } else if (mTypeMusic == TYPE_MUSIC.USER_SELECT) {
            playMusic(mUri, progress);
        } else if (mTypeMusic == TYPE_MUSIC.OWN_USER_SELECT) {
            playMusic(mPath, progress);
        }
    }

    /**
     * Loads the source only while mDuration is -1 and returns seconds, for example 95300 ms gives
     * 95.3. A WITHOUT source or a failed load keeps -1, giving -0.001. Loading replaces any
     * playing player with a prepared, unstarted one.
     */
    public float getDuration() {
        if (mDuration == -1) {
            if (mTypeMusic == TYPE_MUSIC.DEFAULT) {
                releaseMediaPlayer();

                mediaPlayer = MediaPlayer.create(mContext, R.raw.carefree);
                mDuration = mediaPlayer.getDuration();
            } else if (mTypeMusic == TYPE_MUSIC.RECORD) {
                releaseMediaPlayer();

                String path = mAudioFile != null ? mAudioFile.getAbsolutePath() : null;
                if (path != null && path.length() > 0) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mDuration = mediaPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mTypeMusic == TYPE_MUSIC.OWN_USER_SELECT) {
                releaseMediaPlayer();

                if (mPath != null && mPath.length() > 0) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(mPath);
                        mediaPlayer.prepare();
                        mDuration = mediaPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mTypeMusic == TYPE_MUSIC.USER_SELECT) {
                releaseMediaPlayer();

                if (mUri != null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(mContext, mUri);
                        mediaPlayer.prepare();
                        mDuration = mediaPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (mDuration * 1.0f/1000f);
    }

    /**
     * Catches every Exception; the String overload below catches only IOException. In both,
     * isPlaying becomes true even when the path is null or the start failed.
     */
    public void playMusic(Uri path, int progress) {
        releaseMediaPlayer();

        if (path != null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mContext, path);
                mediaPlayer.prepare();
                mDuration = mediaPlayer.getDuration();
                mediaPlayer.seekTo(progress);
                mediaPlayer.setLooping(mLoop);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isPlaying = true;
    }

    public void playMusic(String path, int progress) {
        releaseMediaPlayer();

        if (path != null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mDuration = mediaPlayer.getDuration();
                mediaPlayer.seekTo(progress);
                mediaPlayer.setLooping(mLoop);
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isPlaying = true;
    }

    /**
     * True from the moment prepareRecording creates a file until deleteRecordFile succeeds in
     * deleting it.
     */
    public boolean isExistRecordFile() {
        if (mAudioFile != null) {
            return true;
        }
        return false;
    }

    public void playRecord(int progress) {
        if (mAudioFile != null) {
            playMusic(mAudioFile.getAbsolutePath(), progress);
        }
    }

    /**
     * Returns false after an alert when there is no microphone, the temp file cannot be made or
     * prepare fails. It returns true only when startRecording can be called next.
     */
    public boolean prepareRecording() throws IOException {
        Verbose.Logd("TAG1", "prepareRecording");
        if (!hasMicrophone(mContext)) {
            utilsMessages.alert(mContext, mContext.getString(R.string.no_microphone));
            return false;
        }

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // A recording file that still exists is reused, so the new recording overwrites it;
        // otherwise a fresh temp file with prefix mysound and suffix .3gp is created in the
        // external storage root.
        if (mAudioFile == null || !mAudioFile.exists()) {
            File sampleDir = Environment.getExternalStorageDirectory();
            try {
                deleteRecordFile();
                mAudioFile = File.createTempFile("mysound", ".3gp", sampleDir);
                Verbose.Logd("TAG1", "audio file " + mAudioFile.getAbsolutePath());
            } catch (IOException e) {
                utilsMessages.alert(mContext, "sdcard access error");
                return false;
            }
        }
        mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath());
        try {
            mMediaRecorder.prepare();
            return true;
        } catch (IllegalStateException | IOException e) {
            mMediaRecorder.release();
            utilsMessages.alert(mContext, mContext.getString(R.string.recording_try_later));
            Verbose.Logd("TAG1", "error " + e.getMessage());
            return false;
        }
    }

    /**
     * Depends on prepareRecording having returned true; without a prepared recorder the call
     * throws, and that ends in the alert and false.
     */
    public boolean startRecording() {
        try {
            mMediaRecorder.start();
            isRecording = true;

            return true;
        } catch (Exception e) {
            utilsMessages.alert(mContext, mContext.getString(R.string.recording_try_later));
            isRecording = false;
            return false;
        }

    }

    /**
     * mContext must be an Activity holding both views, and a MainActivity for the time text. The
     * loop reposts only while isRecording is true, so this must run after startRecording or it
     * stops after one pass.
     */
    public void visualizationVoice() {
        mVisualizerView = (VisualizerView) ((Activity) mContext).findViewById(R.id.visualizer);
        mTimeRecording = (TextView) ((Activity) mContext).findViewById(R.id.timeRecording);
        mTimeRecording.setVisibility(View.VISIBLE);

        // Captured once, so the label shows whole seconds since the loop began: 12500 ms elapsed
        // shows 12.
        final long startTime = System.currentTimeMillis();

        mHandler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (isRecording) {
                    try {
                        // getMaxAmplitude returns the peak since its previous call, so each tick
                        // adds the peak of the last interval to the view.
                        int maxAmplitude = mMediaRecorder.getMaxAmplitude();
                        if (mVisualizerView != null) {
                            mVisualizerView.addAmplitude(maxAmplitude);
                            mVisualizerView.invalidate();

                            if (mTimeRecording != null) {
                                mTimeRecording.setText(mContext.getString(R.string.prop__is_recording)
                                        + " " + ((MainActivity) mContext).timeToString((System.currentTimeMillis() - startTime) / 1000));
                            }

                            if (mHandler != null) {
                                // Reposting also needs a non-null visualizer view; if the view is
                                // missing, the loop ends after its first pass.
                                mHandler.postDelayed(this, ListConstants.REPEAT_INTERVAL);
                            }
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            }
        };
        // A recorder in the wrong state throws IllegalStateException inside the loop, which ends
        // it because no repost follows.
        mHandler.post(runnable);
    }

    public void playSeekBar(SeekBar seekBar) {
        // Poll the player position every 40 ms while playing
        if (mHandler == null) {
            // If the recording loop left mHandler set, no seek bar loop starts until stopMusic
            // clears it.
            mHandler = new Handler();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (isPlaying && seekBar != null) {

                        if (mediaPlayer != null) {
                            try {
                                // Gives a percentage of the track, for example position 30000 of
                                // 120000 ms gives 25.
                                float progress = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100;
                                seekBar.setProgress((int) progress);
                            } catch (Exception e) {

                            }
                        }

                        if (mHandler != null) {
                            // Polling continues after a player error, because the exception is
                            // swallowed before this repost.
                            mHandler.postDelayed(this, ListConstants.REPEAT_INTERVAL);
                        }
                    }
                }
            };
            mHandler.post(runnable);
        }
    }

    /**
     * Expects mAudioFile to be non-null, since its path is read without a check.
     */
    public void deleteTempFiles() {
        utilsFiles.deleteFile(mAudioFile.getAbsolutePath());
    }

    public static boolean hasMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * When no recording is running, it only marks doneRecord and returns true. With keepFile
     * false, the captured file is deleted after the recorder is released.
     */
    public boolean stopRecording(boolean keepFile) {
        if (isRecording) {
            try {
                Verbose.Logd("TAG1", "stopRecording");
                // stops the recording activity
                mVisualizerView = (VisualizerView) ((Activity) mContext).findViewById(R.id.visualizer);
                // mTimeRecording is set only by visualizationVoice, so this relies on that method
                // having run; otherwise the failure lands in the catch block.
                mVisualizerView.clear();

                mTimeRecording.setVisibility(View.INVISIBLE);

                mMediaRecorder.stop();
                mMediaRecorder.release();
                if (!keepFile) {
                    deleteRecordFile();
                }

                isRecording = false;
            } catch (Exception e) {
                // stop throws when no audio was captured yet, and a failed stop cannot be retried,
                // so the recorder is freed and the recording ends; doneRecord stays unchanged.
                mMediaRecorder.release();
                isRecording = false;
                return false;
            }
        }

        doneRecord = true;

        return true;
    }

    /**
     * If delete fails, mAudioFile is kept, so isExistRecordFile still reports a file.
     */
    public void deleteRecordFile() {
        if (mAudioFile != null && mAudioFile.exists()) {
            Verbose.Logd("TAG1", "file was deleted " + mAudioFile.getAbsolutePath());
            if (mAudioFile.delete()) {
                mAudioFile = null;
            }
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isDoneRecord() {
        return doneRecord;
    }

    /**
     * Switches the source to the recording and clears the cached duration so the next getDuration
     * measures the new file.
     */
    public void processAudioFile() {
        if (mAudioFile != null) {
            mTypeMusic = TYPE_MUSIC.RECORD;
            mDuration = -1;

            // add to container record
            ContentValues values = new ContentValues(4);
            long current = System.currentTimeMillis();
            values.put(MediaStore.Audio.Media.TITLE, "audio" + mAudioFile.getName());
            // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000: 5000 ms gives
            // 5.
            values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
            values.put(MediaStore.Audio.Media.DATA, mAudioFile.getAbsolutePath());
            ContentResolver contentResolver = mContext.getContentResolver();

            Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri newUri = contentResolver.insert(base, values);

            // Uses the Uri returned by insert, which can be null when the insert is refused.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
        }
    }

    /**
     * Always writes the copy as media.mp3 in the album directory, whatever the source extension,
     * and changes neither mTypeMusic nor mDuration.
     */
    public void setPath(String path) {
        File src = new File(path);
        mPath = SaveEditTextAndPhoto.getAlbumDir(mContext) + "/media.mp3";
        File dst = new File(mPath);
        try {
            copyFile(src, dst);
        } catch (IOException e) {
            e.printStackTrace();
            mPath = null;
        }
    }

    /**
     * Returns the stored location without copying anything; the bundled DEFAULT track reaches the
     * final return and gives null.
     */
    public String getPathForDB() {
        if (mTypeMusic == TYPE_MUSIC.WITHOUT) {
            return null;
        } else if (mTypeMusic == TYPE_MUSIC.RECORD) {
            // A discarded recording leaves no file, and so no soundtrack.
            return mAudioFile != null ? mAudioFile.getAbsolutePath() : null;
        } else if (mTypeMusic == TYPE_MUSIC.OWN_USER_SELECT) {
            return mPath;
        } else if (mTypeMusic == TYPE_MUSIC.USER_SELECT) {
            return SaveEditTextAndPhoto.getPath(mContext, mUri);
        }
        return null;
    }

    /**
     * Copies the selected source into the album directory as media plus its extension and returns
     * that path; a failed copy is logged and the path is still returned.
     */
    public String getPath() {
        if (mTypeMusic == TYPE_MUSIC.WITHOUT) {
            return null;
        } else if (mTypeMusic == TYPE_MUSIC.RECORD) {
            // A discarded recording leaves no file, and so no soundtrack.
            return mAudioFile != null ? mAudioFile.getAbsolutePath() : null;
        } else if (mTypeMusic == TYPE_MUSIC.OWN_USER_SELECT) {
            // After setPath, mPath already is the album directory's media.mp3, so copyFile sees
            // the same canonical file and returns without copying.
            File srcFile = new File(mPath);
            String tempFilePath = SaveEditTextAndPhoto.getAlbumDir(mContext) + "/media" + getExtension(mPath);
            File tempFile = new File(tempFilePath);
            try {
                copyFile(srcFile, tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tempFilePath;
        } else if (mTypeMusic == TYPE_MUSIC.USER_SELECT) {
            if (mUri != null && SaveEditTextAndPhoto.getPath(mContext, mUri) != null) {
                File src = new File(SaveEditTextAndPhoto.getPath(mContext, mUri));
                String tempFile = SaveEditTextAndPhoto.getAlbumDir(mContext) + "/media" + getExtension(SaveEditTextAndPhoto.getPath(mContext, mUri));
                File dst = new File(tempFile);
                Verbose.Logd("TAG1", "getPath " + SaveEditTextAndPhoto.getPath(mContext, mUri) + " tempFile " + tempFile);
                try {
                    copyFile(src, dst);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return tempFile;
            } else {
                return null;
            }
        } else {
            // DEFAULT has no file of its own, so the raw resource is written out to media.mp3 each
            // time.
            String tempFilePath = SaveEditTextAndPhoto.getAlbumDir(mContext) + "/media.mp3";
            try {
                CopyRAWtoSDCard(R.raw.carefree, tempFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tempFilePath;
        }
    }

    /**
     * Takes everything from the last dot, for example song.m4a gives .m4a; a name with no dot gets
     * .mp3.
     */
    public String getExtension(String fileName) {
        int lastPoint = fileName.lastIndexOf(".");
        if (lastPoint >= 0) {
            return fileName.substring(lastPoint);
        } else {
            return ".mp3";
        }
    }

    /**
     * Streams the resource in 1 KB chunks and overwrites any existing file at path; both streams
     * are closed even if the write fails.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = mContext.getResources().openRawResource(id);
        FileOutputStream out = null;
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            out = new FileOutputStream(path);
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Opening dst would empty src when both are the same file, which then needs no copy.
        if (src.getCanonicalFile().equals(dst.getCanonicalFile())) {
            return;
        }
        // dst is created or overwritten. The inner finally closes the output before the outer one
        // closes the input, even when a read or write throws.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * loadInBackground runs the query on the calling thread and the first row's DATA column is
     * returned; an empty result leaves the cursor before the first row, so getString fails.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public boolean isLoop() {
        return mLoop;
    }

    /**
     * Held only for callers; no method in this class reads it.
     */
    public void setCurrentSong(Song value) {
        mCurrentSong = value;
    }

    public Song getCurrentSong() {
        return mCurrentSong;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
