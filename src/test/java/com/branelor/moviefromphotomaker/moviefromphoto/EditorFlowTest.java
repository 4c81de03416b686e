/*
 * Walks the editor from the picker result through the photo step and the music list to the main
 * menu, then opens each menu panel and leaves it with Back. Choosing 16:9 in the proportions panel
 * sets the rate to 7.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFlowTest {
    @Test
    public void photoStepMusicAndMainMenu() throws Exception {
        MainActivity a = Editor.open(Editor.photos(3));
        assertEquals(3, a.getFrameGenerator().getQuantityOfFiles());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_photo_layout).getVisibility());
        Editor.settle();
        Editor.click(a, R.id.buttonDoneFirstStep);
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_fullscreen).getVisibility());
        Editor.click(a, R.id.buttonListMusicReady);
        assertEquals(View.GONE, a.findViewById(R.id.include_fullscreen).getVisibility());
        // The ids are clicked in pairs, each panel and then Back. Proportions picks 16:9 before
        // Back, and music closes with its ready button.
        int[] menu = {R.id.buttonPhoto, R.id.buttonBack,
                R.id.buttonText, R.id.buttonBack, R.id.buttonTransition, R.id.buttonBack, R.id.buttonTime, R.id.buttonBack,
                R.id.buttonProportions, R.id.buttonCropRate16To9, R.id.buttonBack, R.id.buttonMusic, R.id.buttonListMusicReady};
        for (int id : menu) {
            Editor.click(a, id);
            Editor.settle();
        }
        assertEquals(7, a.getFrameGenerator().getRate());
    }
}
