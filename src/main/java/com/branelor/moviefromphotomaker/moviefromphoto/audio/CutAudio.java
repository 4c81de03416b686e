/*
 * Reads an MP3 file into memory, splits it into MPEG audio frames with their start times and
 * durations, and drives the cut screen from that frame list. loadFromFile must run first, because
 * it fills mData and mFrames, sizes both seek bars in milliseconds to the track length and wires
 * the buttons. Playing streams the original file from the start mark and stops at the end mark
 * through a delayed callback. Applying copies the frames that start inside the range into a new
 * file and makes that file the current song.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TYPE_MUSIC;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.save.SaveEditTextAndPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The music cut screen (include_cutmusic): shows the track's length, lets the user choose a start
 * and an end, play that part, and apply it. Apply writes the MPEG audio frames that start within
 * the part to a new file, which becomes the soundtrack.
 */
public class CutAudio {

    // kbit/s by bitrate index: MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I, layers II and III.
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    // MPEG-1 rates; MPEG-2 halves them and MPEG-2.5 quarters them.
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final MainActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the whole file; the frame offsets index into it, so apply writes slices of it without
     * reading the file again.
     */
    private byte[] mData;
    // Each frame: offset, length, start (ms), duration (ms).
    private final List<double[]> mFrames = new ArrayList<>();
    private SeekBar mStartSeekBar;
    private SeekBar mEndSeekBar;
    private MediaPlayer mPlayer;
    /**
     * One Runnable is kept in a field so that removeCallbacks in stopPlaying matches the exact
     * stop that playPart posted.
     */
    private final Runnable mStopPlaying = this::stopPlaying;

    public CutAudio(MainActivity activity) {
        mActivity = activity;
    }

    public void loadFromFile(String path, MainActivity activity) {
        try {
            mData = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // An unreadable file becomes an empty array, which yields no frames and so takes the
            // not-an-MP3 path below.
            mData = new byte[0];
        }
        readFrames();
        if (mFrames.isEmpty()) {
            utilsMessages.alert(activity, activity.getString(R.string.cut_music_not_mp3));
            activity.getPanel().showMusicScreen();
            return;
        }
        double[] last = mFrames.get(mFrames.size() - 1);
        // The length in milliseconds is the last frame's start plus its duration, truncated; it is
        // the max of both bars.
        int length = (int) (last[2] + last[3]);
        ((TextView) activity.findViewById(R.id.cutMusicLength)).setText(
                activity.getString(R.string.cut_music_length, Song.timeToString(length)));

        TextView startTime = activity.findViewById(R.id.cutMusicStartTime);
        TextView endTime = activity.findViewById(R.id.cutMusicEndTime);
        mStartSeekBar = activity.findViewById(R.id.cutMusicStartSeekBar);
        mEndSeekBar = activity.findViewById(R.id.cutMusicEndSeekBar);
        setUpSeekBar(mStartSeekBar, startTime, R.string.cut_music_start, length, 0);
        setUpSeekBar(mEndSeekBar, endTime, R.string.cut_music_end, length, length);

        Button play = activity.findViewById(R.id.buttonCutMusicPlay);
        // A non-null player means a part is playing, so one button toggles between stop and play.
        play.setOnClickListener(v -> {
            if (mPlayer != null) stopPlaying();
            else playPart(path);
        });
        activity.findViewById(R.id.buttonCutMusicCancel).setOnClickListener(v -> {
            stopPlaying();
            mActivity.getPanel().showMusicScreen();
        });
        activity.findViewById(R.id.buttonCutMusicApply).setOnClickListener(v -> apply());
    }

    private void setUpSeekBar(SeekBar seekBar, TextView time, int format, int max, int progress) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                time.setText(mActivity.getString(format, Song.timeToString(value)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The max is set before the progress because a SeekBar clamps progress to its current max;
        // with the default max of 100, the end bar would start at 100 ms.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        // The label is set here because onProgressChanged fires only on a change, and setting the
        // start bar to 0 changes nothing.
        time.setText(mActivity.getString(format, Song.timeToString(progress)));
    }

    // Plays from the start and stops at the end of the chosen part.
    private void playPart(String path) {
        int start = mStartSeekBar.getProgress();
        int end = mEndSeekBar.getProgress();
        if (start >= end) {
            utilsMessages.alert(mActivity, mActivity.getString(R.string.cut_music_start_not_before_end));
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.seekTo(start);
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopPlaying();
            return;
        }
        ((Button) mActivity.findViewById(R.id.buttonCutMusicPlay)).setText(R.string.menu_pause);
        // The stop fires after the part's length, e.g. marks at 5000 and 12000 stop playback 7000
        // ms after it starts.
        mHandler.postDelayed(mStopPlaying, end - start);
    }

    private void stopPlaying() {
        // The pending stop is removed first, so a stale callback cannot cut short a later
        // playback.
        mHandler.removeCallbacks(mStopPlaying);
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
        Button play = mActivity.findViewById(R.id.buttonCutMusicPlay);
        if (play != null) play.setText(R.string.prop_listen);
    }

    private void apply() {
        int start = mStartSeekBar.getProgress();
        int end = mEndSeekBar.getProgress();
        if (start >= end) {
            utilsMessages.alert(mActivity, mActivity.getString(R.string.cut_music_start_not_before_end));
            return;
        }
        stopPlaying();
        File file = new File(SaveEditTextAndPhoto.getAlbumDir(mActivity), "cut_" + System.currentTimeMillis() + ".mp3");
        double length = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (double[] frame : mFrames) {
                // A frame is kept when its start lies in [start, end). With 26.12 ms frames and
                // marks at 1000 and 2000, the frame near 992 ms is dropped and the one near 1018
                // ms is the first one kept.
                if (frame[2] >= start && frame[2] < end) {
                    out.write(mData, (int) frame[0], (int) frame[1]);
                    length += frame[3];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ManagerMedia managerMedia = mActivity.getManagerMedia();
        Song song = managerMedia.getCurrentSong();
        managerMedia.setUserMusic(file.getAbsolutePath());
        // The cut keeps the old song's title and artist; with no current song, the file name
        // becomes the title.
        managerMedia.setCurrentSong(new Song(song != null ? song.getTitle() : file.getName(),
                song != null ? song.getArtist() : null, (int) length, TYPE_MUSIC.OWN_USER_SELECT));
        mActivity.getPanel().showMusicScreen();
    }

    // Finds the MPEG audio frames after any ID3v2 tag, skipping bytes that start no valid frame.
    private void readFrames() {
        byte[] d = mData;
        int pos = 0;
        // An ID3v2 size is a syncsafe integer in bytes 6 to 9, seven bits per byte, and excludes
        // the 10-byte header; e.g. 0, 0, 2, 1 gives 257, so scanning starts at 267.
        if (d.length >= 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            pos = 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F));
        }
        double time = 0;
        while (pos + 4 <= d.length) {
            int b1 = d[pos + 1] & 0xFF;
            int b2 = d[pos + 2] & 0xFF;
            int version = (b1 >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5, 1 reserved
            int layer = 4 - ((b1 >> 1) & 3); // 4 reserved
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            int length = 0;
            int samples = 0;
            int rate = 0;
            if ((d[pos] & 0xFF) == 0xFF && (b1 & 0xE0) == 0xE0 && version != 1 && layer != 4
                    && bitrateIndex != 0 && bitrateIndex != 15 && rateIndex != 3) {
                // The MPEG-1 rate is shifted right by 0, 1 or 2 for MPEG-1, 2 and 2.5, e.g. index
                // 0 under MPEG-2 gives 22050.
                rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                int bitrate = 1000 * BITRATES[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][bitrateIndex];
                samples = layer == 1 ? 384 : layer == 3 && version != 3 ? 576 : 1152;
                // For MPEG-1 layer III at 128 kbit/s and 44100 Hz, the length is 144 × 128000 /
                // 44100 = 417 in integer steps, or 418 padded, and the frame lasts 1152 × 1000 /
                // 44100 ≈ 26.12 ms.
                length = samples / 8 * bitrate / rate + ((b2 >> 1) & 1) * (layer == 1 ? 4 : 1);
            }
            // A rejected header leaves length 0, and a frame running past the data is refused too;
            // either way the scan moves one byte and tries again, which resyncs after junk.
            if (length < 4 || pos + length > d.length) {
                pos++;
                continue;
            }
            double duration = samples * 1000.0 / rate;
            // Start times sum only the accepted frames, so skipped bytes add no time.
            mFrames.add(new double[]{pos, length, time, duration});
            time += duration;
            pos += length;
        }
    }
}
