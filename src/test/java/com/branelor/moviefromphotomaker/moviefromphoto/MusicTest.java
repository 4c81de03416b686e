/*
 * Drives the editor's music step under Robolectric against a media store replaced by AudioStore,
 * an in-memory SQLite audio table registered before each test. Songs enter through addSong, which
 * also records their length in lengths so that the shadow MediaPlayer set up in musicList reports
 * it when the app plays that Uri; any other source plays as 9 s. Songs are added before musicList
 * opens the activity. The UI tests then find rows by their visible titles through titles and tap,
 * while the last two tests call SongList and ManagerMedia directly. mp3 builds a byte-exact track
 * whose cut can be compared frame by frame.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.audio.ManagerMedia;
import com.branelor.moviefromphotomaker.moviefromphoto.audio.Song;
import com.branelor.moviefromphotomaker.moviefromphoto.audio.SongList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 11-13 (music list, voice recording, cutting the music) and the rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
    /**
     * Collection Uri of the external audio table; it is under MediaStore.AUTHORITY, so its queries
     * and inserts reach AudioStore.
     */
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private final Application app = RuntimeEnvironment.getApplication();
    /** Track lengths the player reports, by source; any other source is a 9 s track. */
    private final Map<DataSource, Integer> lengths = new HashMap<>();

    /** The device's media store: its audio table, queried and filled as MediaStore is. */
    public static class AudioStore extends ContentProvider {
        /**
         * In-memory database made in onCreate, so every provider instance, one per test, starts
         * with an empty audio table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns carry the MediaStore.Audio.Media names, so the app's projections and
            // selections run unchanged against this table.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, duration INTEGER,"
                    + " _data TEXT, date_added INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An item Uri such as the one insert returns has a fourth path segment, the row id
            // (external/audio/media/5); the caller's selection is replaced by a lookup on that id,
            // which is how a song is resolved from its Uri.
            if (uri.getPathSegments().size() > 3) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the collection Uri with the new row id appended; SQLiteDatabase.insert gives
            // -1 on failure, which would then become that id.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void store() {
        // Registering the provider before each test gives every test a fresh, empty audio table
        // under the media authority.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Inserts one song and returns its item Uri; the duration goes both into the row and into
     * lengths, keyed by the DataSource built from that Uri, so playback reports the same length
     * the list shows.
     */
    private Uri addSong(String title, String artist, int duration, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.DATA, path);
        Uri uri = app.getContentResolver().insert(AUDIO, values);
        lengths.put(DataSource.toDataSource(app, uri), duration);
        return uri;
    }

    private static File file(String name, byte[] data) throws Exception {
        // Written under the external storage directory; an existing file of that name is
        // overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** MPEG-1 Layer III frames at 32 kbit/s and 32 kHz: 144 bytes and 36 ms each, payload = index. */
    private static byte[] mp3(int frames) {
        // Each frame takes 144 bytes, 144 x 32000 / 32000 for this bitrate and rate, and lasts
        // 1152 / 32000 s = 36 ms; 100 frames make 14400 bytes and 3600 ms.
        byte[] data = new byte[frames * 144];
        for (int i = 0; i < frames; i++) {
            // Bytes 4 to 143 of frame i hold i cast to a byte, so every frame is distinct and a
            // cut can be checked byte for byte; byte 3 of the header stays zero.
            Arrays.fill(data, i * 144 + 4, (i + 1) * 144, (byte) i);
            data[i * 144] = (byte) 0xFF;
            data[i * 144 + 1] = (byte) 0xFB;
            data[i * 144 + 2] = 0x18;
        }
        return data;
    }

    /** The editor on two photos, at the music list opened by the photo step's done button. */
    private MainActivity musicList() throws Exception {
        MainActivity a = Editor.open(Editor.photos(2));
        // Installed before settling so every source the app prepares gets the length recorded by
        // addSong, or 9000 ms when none was recorded, such as the built-in track.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(lengths.getOrDefault(source, 9000), 0));
        Editor.settle();
        // The photo step's done button is what opens the music list.
        Editor.click(a, R.id.buttonDoneFirstStep);
        return a;
    }

    private static ViewGroup list(MainActivity a) {
        return a.findViewById(R.id.songs_recycler_view);
    }

    private static List<String> titles(MainActivity a) {
        List<String> titles = new ArrayList<>();
        ViewGroup list = list(a);
        // Only rows the list has laid out as children are read, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.songText)).getText().toString());
        }
        return titles;
    }

    private static void tap(MainActivity a, String title) {
        // A title not on screen gives index -1 and a null child, failing the test; idling
        // afterwards lets the click's posted work run before anything is asserted.
        list(a).getChildAt(titles(a).indexOf(title)).performClick();
        Editor.idle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void musicListSearchPlayWithoutAndChoose() throws Exception {
        File rain = file("rain.ogg", new byte[]{1, 2, 3});
        addSong("Rain Song", "Ann", 65000, rain.getAbsolutePath());
        addSong("Morning", "Bob", 30000, file("morning.ogg", new byte[]{4}).getAbsolutePath());
        MainActivity a = musicList();
        ManagerMedia mm = a.getManagerMedia();
        // The built-in track comes first, then stored songs in insertion order.
        assertEquals(Arrays.asList("Carefree", "Rain Song", "Morning"), titles(a));

        Editor.click(a, R.id.searchButton);
        EditText search = a.findViewById(R.id.searchMusicText);
        // Filtering ignores case: lower-case rain still matches Rain Song, and clearing the text
        // restores all three rows.
        search.setText("rain");
        Editor.idle();
        assertEquals(Arrays.asList("Rain Song"), titles(a));
        search.setText("");
        Editor.idle();
        assertEquals(3, titles(a).size());

        tap(a, "Rain Song");
        assertTrue(mm.isPlaying());
        assertEquals("Rain Song (Ann)", text(a, R.id.titleSong));
        // 65000 ms shows as 1:05.
        assertEquals("1:05", text(a, R.id.endSongTime));
        // Tapping the playing row again stops playback rather than restarting it.
        tap(a, "Rain Song");
        assertFalse(mm.isPlaying());

        Editor.click(a, R.id.buttonWithoutMusic);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewWithoutMusic).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutWithSeekbar).getVisibility());
        // With no music chosen the player has no path.
        assertNull(mm.getPath());

        tap(a, "Rain Song");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutWithSeekbar).getVisibility());
        Editor.click(a, R.id.buttonListMusicReady);
        assertEquals(View.GONE, a.findViewById(R.id.include_fullscreen).getVisibility());
        // The project records the chosen song's own file path.
        assertEquals(rain.getAbsolutePath(), mm.getPathForDB());
        assertEquals("1:05", text(a, R.id.musicTime));
    }

    @Test
    public void voiceRecordingBecomesTheSoundtrack() throws Exception {
        // Recording needs both the RECORD_AUDIO grant and a device that reports a microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        MainActivity a = musicList();
        ManagerMedia mm = a.getManagerMedia();
        Editor.click(a, R.id.buttonMicrophoneRecord);
        Editor.click(a, R.id.buttonStartRecord);
        assertTrue(mm.isRecording());
        // While recording, the start button is relabelled as the stop button; after stopping it
        // offers to record over, and listening becomes possible.
        assertEquals(a.getString(R.string.stop_record), text(a, R.id.buttonStartRecord));

        Editor.click(a, R.id.buttonStartRecord);
        assertFalse(mm.isRecording());
        assertEquals(a.getString(R.string.prop_rewrite_record), text(a, R.id.buttonStartRecord));
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonListenRecord).getVisibility());

        Editor.click(a, R.id.buttonRecordMusicReady);
        assertEquals(View.GONE, a.findViewById(R.id.include_fullscreen).getVisibility());
        // Choosing the recording makes it the soundtrack, at the same path the database keeps.
        File record = new File(mm.getPath());
        assertTrue(record.getName().startsWith("mysound") && record.getName().endsWith(".3gp"));
        assertTrue(record.exists());
        assertEquals(record.getAbsolutePath(), mm.getPathForDB());
        // The recording is also inserted into the media store, where it is found by its _data
        // path.
        try (Cursor c = app.getContentResolver().query(AUDIO, null, "_data = ?", new String[]{record.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
        }

        // A new recording over the soundtrack's file, then discarded, leaves no soundtrack.
        Editor.click(a, R.id.buttonMusic);
        Editor.click(a, R.id.buttonMicrophoneRecord);
        Editor.click(a, R.id.buttonStartRecord);
        a.stopMusicRecord(false, false, false);
        assertFalse(record.exists());
        assertNull(mm.getPath());
        assertNull(mm.getPathForDB());
    }

    @Test
    public void cuttingMakesTheShorterTrackTheSoundtrack() throws Exception {
        // 100 frames give a 3600 ms, 14400-byte track, matching the duration 3600 stored for it.
        byte[] mp3 = mp3(100);
        File beat = file("beat.mp3", mp3);
        addSong("Beat", "Cy", 3600, beat.getAbsolutePath());
        MainActivity a = musicList();
        ManagerMedia mm = a.getManagerMedia();
        tap(a, "Beat");
        Editor.click(a, R.id.buttonCutMusic);
        // 3600 ms shows as 0:04 here and 1008 ms as 0:01 below, so the length label rounds to the
        // nearest second rather than truncating.
        assertEquals(a.getString(R.string.cut_music_length, "0:04"), text(a, R.id.cutMusicLength));
        SeekBar start = a.findViewById(R.id.cutMusicStartSeekBar);
        SeekBar end = a.findViewById(R.id.cutMusicEndSeekBar);

        // A start after the end is refused with a dialog, and the soundtrack stays the uncut file.
        start.setProgress(2000);
        end.setProgress(1000);
        Editor.click(a, R.id.buttonCutMusicApply);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.cut_music_start_not_before_end), shadowOf(refused).getMessage().toString());
        assertEquals(beat.getAbsolutePath(), mm.getPathForDB());
        // The refusal is acknowledged before the valid range is tried.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        start.setProgress(1000);
        end.setProgress(2000);
        Editor.click(a, R.id.buttonCutMusicApply);
        // Frames 28..55 start within 1000..2000 ms.
        File cut = new File(mm.getPathForDB());
        assertTrue(cut.getName().startsWith("cut_"));
        // Frame 28 starts at 28 x 36 = 1008 ms and frame 55 at 1980 ms, while frame 27 starts at
        // 972 ms and frame 56 at 2016 ms; the cut file is exactly bytes 4032 to 8063 of the
        // source, whole frames with nothing added.
        assertArrayEquals(Arrays.copyOfRange(mp3, 28 * 144, 56 * 144), Files.readAllBytes(cut.toPath()));
        // 28 frames of 36 ms give 1008 ms, not the 1000 ms asked for, so the duration follows the
        // frames actually copied.
        assertEquals(1008, mm.getCurrentSong().getDuration());
        // The cut keeps the title and artist of the song it came from.
        assertEquals("Beat (Cy)", text(a, R.id.titleSong));
        assertEquals("0:01", text(a, R.id.endSongTime));
    }

    @Test
    public void songListSearchRules() {
        // Matching is a case-insensitive substring test: any text contains the empty string, and a
        // dot is matched literally, not as a pattern.
        assertTrue(SongList.containsIgnore("Carefree", "CARE"));
        assertTrue(SongList.containsIgnore("Carefree", ""));
        assertFalse(SongList.containsIgnore("Carefree", "C.r"));
        Uri rain = addSong("Rain Song", "Ann", 65000, "/music/rain.ogg");
        addSong("Morning", "Kevin Bloom", 30000, "/music/morning.ogg");

        List<Song> all = SongList.showSongListFromStorage(app);
        assertEquals("Carefree", all.get(0).getTitle());
        // The built-in track has no Uri; stored songs carry the item Uri that insert returned and
        // the stored duration.
        assertNull(all.get(0).getUri());
        assertEquals(rain, all.get(1).getUri());
        assertEquals(65000, all.get(1).getDuration());
        assertEquals(3, all.size());

        List<Song> byTitle = SongList.showSongListFromStorage(app, "RAIN");
        assertEquals(1, byTitle.size());
        assertEquals(rain, byTitle.get(0).getUri());
        // The built-in track matches on its artist; stored songs match on the title only.
        List<Song> byArtist = SongList.showSongListFromStorage(app, "kevin");
        assertEquals(1, byArtist.size());
        assertEquals("Carefree", byArtist.get(0).getTitle());
        // A search that matches nothing gives an empty list, without the built-in track.
        assertTrue(SongList.showSongListFromStorage(app, "none").isEmpty());
    }

    @Test
    public void soundtrackPathsByMusicType() throws Exception {
        // A new ManagerMedia starts with the built-in track, copied byte for byte from the raw
        // resource into media.mp3.
        ManagerMedia mm = new ManagerMedia(app);
        File carefree = new File(mm.getPath());
        assertEquals("media.mp3", carefree.getName());
        try (InputStream raw = app.getResources().openRawResource(R.raw.carefree)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(carefree.toPath()));
        }
        // The built-in track has no database path.
        assertNull(mm.getPathForDB());

        mm.setWithoutMusic();
        assertNull(mm.getPath());
        assertNull(mm.getPathForDB());

        File song = file("song.ogg", new byte[]{7, 8});
        // A song chosen by Uri is copied beside the built-in copy as media.ogg, the name taking
        // the source file's extension, while the database keeps the source path.
        mm.setUserMusic(addSong("Song", "Di", 1000, song.getAbsolutePath()));
        File copy = new File(mm.getPath());
        assertEquals(new File(carefree.getParentFile(), "media.ogg"), copy);
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(copy.toPath()));
        assertEquals(song.getAbsolutePath(), mm.getPathForDB());
        // Row 99 does not exist, so this choice clears both paths instead of keeping the previous
        // song.
        mm.setUserMusic(ContentUris.withAppendedId(AUDIO, 99));
        assertNull(mm.getPath());
        assertNull(mm.getPathForDB());

        File tune = file("tune", new byte[]{9});
        // A path without an extension is copied over media.mp3, the same file the built-in track
        // used.
        mm.setUserMusic(tune.getAbsolutePath());
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(new File(mm.getPath()).toPath()));
        assertEquals(carefree, new File(mm.getPath()));
        assertEquals(tune.getAbsolutePath(), mm.getPathForDB());
        // setPath points the song at its album copy, which getPath then copies onto itself.
        mm.setPath(tune.getAbsolutePath());
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(new File(mm.getPath()).toPath()));
    }
}
