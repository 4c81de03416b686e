/*
 * Robolectric tests of choosing transitions. They open the transition panel on three photos and
 * tap items in its lists, then check which transition each photo in the FrameGenerator holds: one
 * for all photos, one for a tapped photo, one from a category, or picks from the random entry (id
 * 1024). Other tests read the TransitionsData catalogue directly, call setTransition with a
 * counting Random, pick a background colour by touching the colour picker, and walk the back
 * buttons of the colour, transition and text panels. Catalogue items are located through index,
 * which gives the position in the full list.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.TRANSITION_CATEGORY;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.TransitionCategory;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.TransitionsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionsTest {

    /** The editor on 3 photos, past the photo and music steps, with the transition panel open. */
    static MainActivity transitionPanel() throws Exception {
        // mainScreen(3) brings the editor past the photo and music steps, and one click opens the
        // panel.
        MainActivity a = Editor.mainScreen(3);
        Editor.click(a, R.id.buttonTransition);
        return a;
    }

    static void tapItem(MainActivity a, int recyclerId, int position) {
        ((ViewGroup) a.findViewById(recyclerId)).getChildAt(position).performClick();
        Editor.idle();
    }

    /** A tap on the colour picker's square, at a fraction of its width and height. */
    static int pickColor(MainActivity a, float x, float y) throws InterruptedException {
        View picker = a.findViewById(R.id.colorPicker);
        // x and y are fractions, scaled by the picker's measured size.
        Editor.settle();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // If the picker had no size, both events would fall on its top-left corner.
            MotionEvent e = MotionEvent.obtain(t, t, action, x * picker.getWidth(), y * picker.getHeight(), 0);
            picker.dispatchTouchEvent(e);
            e.recycle();
        }
        Editor.idle();
        // The result is whatever colour the picker view holds after the tap.
        return ((com.rarepebble.colorpicker.ColorPickerView) picker).getColor();
    }

    private static int index(int id) {
        ArrayList<Transition> all = TransitionsData.getAllTransitions();
        // Matches by id and returns the position in getAllTransitions, or -1 when no transition
        // has that id. tapItem uses this as a list position, which assumes the list shows the
        // whole catalogue in that order.
        for (int i = 0; i < all.size(); i++) if (all.get(i).getId() == id) return i;
        return -1;
    }

    @Test
    public void oneTransitionForAllPhotos() throws Exception {
        MainActivity a = transitionPanel();
        // When the panel opens, the all-photos button shows, and a tapped transition goes to every
        // photo.
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonAllPhotos).getVisibility());
        tapItem(a, R.id.horizontal_recycler_view, index(60));
        for (Transition t : a.getFrameGenerator().getTransitions()) assertEquals(60, t.getId());
    }

    @Test
    public void transitionForTheTappedPhoto() throws Exception {
        MainActivity a = transitionPanel();
        FrameGenerator fg = a.getFrameGenerator();
        tapItem(a, R.id.horizontal_recycler_view, index(60));
        // Tapping the photo strip's second item selects that photo only, as the next two asserts
        // check.
        tapItem(a, R.id.horizontal_recycler_view_photos, 1);
        assertTrue(fg.getFilesWithPictures().get(1).isSelect());
        assertFalse(fg.getFilesWithPictures().get(0).isSelect());
        tapItem(a, R.id.horizontal_recycler_view, index(43));
        // Only photo 1 took 43; photos 0 and 2 keep the 60 chosen for all photos.
        assertEquals(60, fg.getTransitionByNumber(0).getId());
        assertEquals(43, fg.getTransitionByNumber(1).getId());
        assertEquals(60, fg.getTransitionByNumber(2).getId());
        // "All photos" turns the next choice back to every photo.
        Editor.click(a, R.id.buttonAllPhotos);
        tapItem(a, R.id.horizontal_recycler_view, index(21));
        for (Transition t : fg.getTransitions()) assertEquals(21, t.getId());
    }

    @Test
    public void randomTransitionGivesEachPhotoARandomOne() throws Exception {
        MainActivity a = transitionPanel();
        tapItem(a, R.id.horizontal_recycler_view, index(60));
        // After 60 is set for all, tapping the random entry replaces each photo's transition with
        // one from the random pool, never the random entry itself.
        tapItem(a, R.id.horizontal_recycler_view, index(1024));
        for (Transition t : a.getFrameGenerator().getTransitions()) {
            assertNotEquals(1024, t.getId());
            assertTrue(t.isShowInRand());
        }
    }

    @Test
    public void transitionsByCategory() throws Exception {
        MainActivity a = transitionPanel();
        ArrayList<Transition> hearts = TransitionsData.transitionsByCategory(TRANSITION_CATEGORY.CATEGORY_HEARTS);
        // Position 1 of the category list is taken to be the hearts category.
        tapItem(a, R.id.category_recycler_view, 1);
        ViewGroup list = a.findViewById(R.id.horizontal_recycler_view);
        // The list then holds exactly the hearts transitions, so the child count equals their
        // number.
        assertEquals(hearts.size(), list.getChildCount());
        tapItem(a, R.id.horizontal_recycler_view, 2);
        // The third hearts item goes to all photos, since no photo was selected.
        for (Transition t : a.getFrameGenerator().getTransitions()) assertEquals(hearts.get(2).getId(), t.getId());
    }

    @Test
    public void backgroundColourFromThePicker() throws Exception {
        MainActivity a = transitionPanel();
        Editor.click(a, R.id.buttonBckColorTransition);
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorPanel).getVisibility());
        int color = pickColor(a, 0.5f, 0.2f);
        // At a point 0.5 across and 0.2 down, the picker must give something other than white.
        assertNotEquals(Color.WHITE, color);
        Editor.click(a, R.id.buttonColorReady);
        FrameGenerator fg = a.getFrameGenerator();
        assertEquals(View.GONE, a.findViewById(R.id.colorPanel).getVisibility());
        assertEquals(color, fg.getBckColor());
        // The red channel is scaled to 0..1, so a red of 255 reads as 1.0.
        assertEquals(Color.red(color) / 255f, fg.getBckColorRed(), 1e-6);
        // The transition panel is still the one that back closes.
        Editor.click(a, R.id.buttonBack);
        // After back, the all-photos button is gone and the main menu's transition button exists
        // again.
        assertEquals(View.GONE, a.findViewById(R.id.buttonAllPhotos).getVisibility());
        assertNotNull(a.findViewById(R.id.buttonTransition));
    }

    @Test
    public void catalogueCategoriesAndRandomList() {
        ArrayList<Transition> all = TransitionsData.getAllTransitions();
        // The ALL category returns the whole catalogue.
        assertEquals(all.size(), TransitionsData.transitionsByCategory(TRANSITION_CATEGORY.ALL).size());
        int categorised = 0;
        for (TransitionCategory c : TransitionsData.getCategoryTransitions()) {
            // ALL is skipped so its members are not counted once more on top of their own
            // categories.
            if (c.getMCategory() == TRANSITION_CATEGORY.ALL) continue;
            ArrayList<Transition> in = TransitionsData.transitionsByCategory(c.getMCategory());
            assertFalse(c.getMCategory().name(), in.isEmpty());
            for (Transition t : in) assertEquals(c.getMCategory(), t.getCategory());
            categorised += in.size();
        }
        // Every transition but the random entry (no category) is reached through one category.
        assertEquals(all.size() - 1, categorised);
        int rand = 0;
        for (Transition t : all) if (t.isShowInRand()) rand++;
        ArrayList<Transition> randList = TransitionsData.getRandTransitions();
        // The random list holds exactly the transitions marked showInRand, and none of them is the
        // random entry.
        assertEquals(rand, randList.size());
        for (Transition t : randList) assertTrue(t.isShowInRand() && t.getId() != 1024);
    }

    @Test
    public void setTransitionForAllOneOrRandom() throws Exception {
        MainActivity a = Editor.open(Editor.photos(3));
        FrameGenerator fg = a.getFrameGenerator();
        ArrayList<Transition> all = TransitionsData.getAllTransitions();
        Transition random = all.get(index(1024)), web = all.get(index(60)), curl = all.get(index(43));
        // A number of -1 sets the transition for every photo.
        fg.setTransition(web, -1);
        fg.setTransition(curl, 3); // past the last photo: ignored
        for (Transition t : fg.getTransitions()) assertEquals(60, t.getId());
        // A generator that counts up: each photo must get its own pick, not one shared pick.
        fg.setRandomGeneator(new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                // Returns 0, 1, 2, … modulo bound. With 3 photos the picks are rand[0], rand[1]
                // and rand[2]; one shared pick would give rand[0] three times.
                return next++ % bound;
            }
        });
        fg.setTransition(random, -1);
        ArrayList<Transition> rand = TransitionsData.getRandTransitions();
        for (int i = 0; i < 3; i++) assertEquals(rand.get(i).getId(), fg.getTransitionByNumber(i).getId());
        fg.setTransition(web, -1);
        fg.setTransition(random, 1);
        // The fourth call returns 3, so photo 1 gets rand[3], as long as the random list has more
        // than 3 entries. Photo 2 keeps the 60 set just before.
        assertEquals(rand.get(3).getId(), fg.getTransitionByNumber(1).getId());
        assertEquals(60, fg.getTransitionByNumber(2).getId());
        // Number 3 is past the last of the three photos and gives null.
        assertNull(fg.getTransitionByNumber(3));
        // The random entry is no concrete transition for a saved photo.
        fg.addFile(new SelectedPhoto("x", false), 1024);
        // Adding a photo with the random entry's id leaves the transition count at 3.
        assertEquals(3, fg.getTransitions().size());
    }

    @Test
    public void transitionOfAPhotoAddedByPath() {
        FrameGenerator fg = new FrameGenerator(RuntimeEnvironment.getApplication(), new RelativeLayout(RuntimeEnvironment.getApplication()));
        // A generator built on a bare host with one photo added by path still takes a transition
        // for number 0.
        fg.addFile("/a.png");
        fg.setTransition(TransitionsData.getAllTransitions().get(index(43)), 0);
        assertEquals(43, fg.getTransitionByNumber(0).getId());
    }

    @Test
    public void backStackOfTheTransitionAndTextPanels() throws Exception {
        MainActivity a = transitionPanel();
        int before = a.getFrameGenerator().getBckColor();
        // Cancel puts the colour back and leaves the transition panel open.
        Editor.click(a, R.id.buttonBckColorTransition);
        pickColor(a, 0.9f, 0.1f);
        Editor.click(a, R.id.buttonColorCancel);
        // Cancel restores the colour read before the picker opened, and the category list shows
        // that the transition panel is still up.
        assertEquals(before, a.getFrameGenerator().getBckColor());
        assertNotNull(a.findViewById(R.id.category_recycler_view));
        // The device's back with the picker open closes only the picker.
        Editor.click(a, R.id.buttonBckColorTransition);
        // The device's back with the picker open hides only the colour panel.
        a.onBackPressed();
        Editor.idle();
        assertEquals(View.GONE, a.findViewById(R.id.colorPanel).getVisibility());
        // Back closes the transition panel: main menu, no "all photos".
        Editor.click(a, R.id.buttonBack);
        assertNotNull(a.findViewById(R.id.buttonTransition));
        assertEquals(View.GONE, a.findViewById(R.id.buttonAllPhotos).getVisibility());
        // Text mode: back from it rebuilds the strip and goes back to the video.
        Editor.click(a, R.id.buttonText);
        assertNotNull(a.findViewById(R.id.buttonAddText));
        // In text mode the photo strip is gone and show-with-text is off.
        assertNull(a.findViewById(R.id.horizontal_recycler_view_photos));
        assertFalse(a.getFrameGenerator().getShowWithText());
        Editor.click(a, R.id.buttonBack);
        assertNotNull(a.findViewById(R.id.buttonText));
        assertNotNull(a.findViewById(R.id.horizontal_recycler_view_photos));
        // Back from text mode brings back the strip and show-with-text, with no photo left
        // selected.
        assertTrue(a.getFrameGenerator().getShowWithText());
        for (SelectedPhoto p : a.getFrameGenerator().getFilesWithPictures()) assertFalse(p.isSelect());
    }
}
