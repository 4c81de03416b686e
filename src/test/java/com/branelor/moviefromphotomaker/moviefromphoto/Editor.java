package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Test helper: photos made for the run, and the editor opened on them as the app opens it. */
final class Editor {
    private Editor() {
    }

    /** A PNG of one colour with, when figure is true, a dark block off-centre. */
    static String photo(String name, int width, int height, int rgb, boolean figure) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        if (figure) {
            g.setColor(Color.DARK_GRAY);
            g.fillRect(width / 8, height / 4, width / 4, height / 2);
        }
        g.dispose();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    static ArrayList<String> photos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        int[] colors = {0xCC3333, 0x33CC33, 0x3333CC, 0xCCCC33};
        for (int i = 0; i < count; i++) paths.add(photo("p" + i + ".png", 120, 90, colors[i % colors.length], false));
        return paths;
    }

    /** Opens the editor and answers its photo picker with the given paths. */
    static MainActivity open(ArrayList<String> paths) {
        hostMedia();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        Intent data = new Intent().putStringArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_PATHS, paths);
        shadow.receiveResult(picker, Activity.RESULT_OK, data);
        idle();
        return activity;
    }

    /** The editor on photos made for the run, past the photo and music steps, at its main menu. */
    static MainActivity mainScreen(int photos) throws Exception {
        MainActivity activity = open(photos(photos));
        settle();
        click(activity, R.id.buttonDoneFirstStep);
        click(activity, R.id.buttonListMusicReady);
        return activity;
    }

    /** The host's part: Robolectric's media player knows every source as a 9 s track. */
    static void hostMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(9000, 0));
    }

    /** The app keeps one database helper for its process; each test is a fresh process. */
    static void freshDatabase() throws Exception {
        Field instance = FeedReaderDbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((FeedReaderDbHelper) instance.get(null)).close();
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the activity, as a tap on the screen would. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits for photo loads running on worker threads. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
