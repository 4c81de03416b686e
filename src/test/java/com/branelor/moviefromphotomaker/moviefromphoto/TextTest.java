/*
 * Robolectric tests of text on photos in the editor: adding, editing, clipboard actions in the
 * input field, deleting, copying to another photo, the property panels, the colour picker and the
 * stored lists of user colours. Most tests go through the UI from Editor.mainScreen with text mode
 * opened, then read results from the ContainerTextOnPhoto of a photo.
 * copyOnlyOntoAnEmptyPhotoFromOneWithText and userColoursPerProperty call FrameGenerator and
 * utilsColors directly instead. List taps and picker drags reuse TransitionsTest.tapItem and
 * TransitionsTest.pickColor.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.PROPERTIES;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.text.ContainerTextOnPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.text.TextFont;
import com.branelor.moviefromphotomaker.moviefromphoto.text.fontsFromAsset;
import com.branelor.moviefromphotomaker.moviefromphoto.utils.utilsColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    /** The main screen of an editor on 3 photos, text mode open on photo 0. */
    private static MainActivity textMode() throws Exception {
        MainActivity a = Editor.mainScreen(3);
        Editor.click(a, R.id.buttonText);
        return a;
    }

    private static void type(MainActivity a, String text) {
        ((TextView) a.findViewById(R.id.inputText)).setText(text);
        // Needs the input space to be open already, as it is after buttonAddText or
        // buttonTextEdit.
        Editor.click(a, R.id.buttonInputReady);
    }

    private static MainActivity withText(String text) throws Exception {
        MainActivity a = textMode();
        Editor.click(a, R.id.buttonAddText);
        type(a, text);
        return a;
    }

    /**
     * Gives null for a photo that has no text.
     */
    private static ContainerTextOnPhoto text(MainActivity a, int photo) {
        return a.getFrameGenerator().getFilesWithPictures().get(photo).getMContainerText();
    }

    /**
     * Clicks the item at the given child index of the photo strip, so that item must be laid out.
     */
    private static void tapPhoto(MainActivity a, int position) {
        View item = ((ViewGroup) a.findViewById(R.id.recycler_view_photos_with_text)).getChildAt(position);
        item.findViewById(R.id.parentItemPhotoWithText).performClick();
        Editor.idle();
    }

    /**
     * Clicks the ids in the order given; several tests rely on that order to walk into nested
     * panels.
     */
    private static void clicks(MainActivity a, int... ids) {
        for (int id : ids) Editor.click(a, id);
    }

    @Test
    public void addText() throws Exception {
        MainActivity a = textMode();
        Editor.click(a, R.id.buttonAddText);
        assertEquals(View.VISIBLE, a.findViewById(R.id.inputTextSpace).getVisibility());
        type(a, "Hello");
        assertEquals(View.GONE, a.findViewById(R.id.inputTextSpace).getVisibility());
        ContainerTextOnPhoto c = text(a, 0);
        assertEquals("Hello", c.getText());
        // The text's view is attached under textLayout.
        assertSame(a.findViewById(R.id.textLayout), c.getView().getParent());
        assertNotNull(a.findViewById(R.id.buttonTextPhotoEdit));
        ViewGroup strip = a.findViewById(R.id.recycler_view_photos_with_text);
        // Only photo 0 is marked as having text in the strip.
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.imageTextView).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.imageTextView).getVisibility());
    }

    @Test
    public void editText() throws Exception {
        MainActivity a = withText("Hello");
        clicks(a, R.id.buttonTextPhotoEdit, R.id.buttonTextEdit);
        // Edit preloads the input with the current text, and the change stays on photo 0 alone.
        assertEquals("Hello", ((TextView) a.findViewById(R.id.inputText)).getText().toString());
        type(a, "Bye");
        assertEquals("Bye", text(a, 0).getText());
        assertNull(text(a, 1));
    }

    @Test
    public void copyCutAndPasteABackwardSelection() throws Exception {
        MainActivity a = textMode();
        Editor.click(a, R.id.buttonAddText);
        EditText input = a.findViewById(R.id.inputText);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        input.setText("hello");
        // The selection is given backwards (4 to 1); copy still takes characters 1 to 3 of
        // "hello", giving "ell".
        input.setSelection(4, 1);
        Editor.click(a, R.id.buttonInputCopy);
        assertEquals("ell", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Cutting 5 to 4 removes the final "o" and puts it on the clipboard.
        input.setSelection(5, 4);
        Editor.click(a, R.id.buttonInputCut);
        assertEquals("hell", input.getText().toString());
        assertEquals("o", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Pasting "o" over "el" (indexes 1 to 3) turns "hell" into "h" + "o" + "l" = "hol".
        input.setSelection(3, 1);
        Editor.click(a, R.id.buttonInputPaste);
        assertEquals("hol", input.getText().toString());
    }

    @Test
    public void shadowTransparencyReachesTheScreen() throws Exception {
        MainActivity a = withText("Hi");
        a.setCurrentVal(PROPERTIES.SHADOW_SIZE, 3, true);
        a.setCurrentVal(PROPERTIES.SHADOW_TRANSPARENCY, 100, true);
        TextView view = (TextView) ((ViewGroup) text(a, 0).getView().findViewById(R.id.containerTxtView)).getChildAt(0);
        // A shadow transparency of 100 ends up as alpha 100 in the shadow layer colour of the
        // TextView inside containerTxtView.
        assertEquals(100, Color.alpha(view.getPaint().getShadowLayerColor()));
    }

    @Test
    public void deleteText() throws Exception {
        MainActivity a = withText("Hello");
        Editor.click(a, R.id.buttonTextPhotoDelete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming removes the text; textLayout empties and the add button comes back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle();
        assertNull(text(a, 0));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.textLayout)).getChildCount());
        assertNotNull(a.findViewById(R.id.buttonAddText));
    }

    @Test
    public void copyTextToAnotherPhoto() throws Exception {
        MainActivity a = withText("Hello");
        Editor.click(a, R.id.buttonCopyTextContainer);
        // Copy mode shows a cancel button; tapping photo 2 and pasting puts the same text there
        // and leaves photo 1 untouched.
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonCancelCopy).getVisibility());
        tapPhoto(a, 2);
        Editor.click(a, R.id.buttonTextPaste);
        assertEquals("Hello", text(a, 2).getText());
        assertNull(text(a, 1));
        assertNotNull(a.findViewById(R.id.buttonTextPhotoEdit));
    }

    @Test
    public void eachPropertyPanelChangesTheText() throws Exception {
        MainActivity a = withText("Hi");
        ContainerTextOnPhoto c = text(a, 0);
        Editor.click(a, R.id.buttonTextPhotoEdit);
        clicks(a, R.id.buttonTextColor);
        // Tapping cell 3 sets the filling to the fourth colour that utilsColors.getColors gives
        // for COLOR_FILLING.
        TransitionsTest.tapItem(a, R.id.horizontal_recycler_view, 3);
        int color = utilsColors.getColors(a, PROPERTIES.COLOR_FILLING).get(3);
        assertEquals(color, c.getCurrentValue(PROPERTIES.COLOR_FILLING));
        clicks(a, R.id.buttonBack, R.id.buttonTextFont);
        TransitionsTest.tapItem(a, R.id.horizontal_recycler_view, 1);
        List<TextFont> fonts = fontsFromAsset.getFilesFonts(a, new ArrayList<>());
        assertEquals(fonts.get(1).getName(), c.getFont().getName());
        clicks(a, R.id.buttonBack, R.id.buttonTextSize, R.id.seekBar_plus);
        // One plus step is expected to leave the size at 41.
        assertEquals(41, c.getCurrentValue(PROPERTIES.TEXTSIZE));
        clicks(a, R.id.buttonBack, R.id.buttonTextTransparency, R.id.seekBar_minus);
        // One minus step on transparency lowers the filling's alpha to 254.
        assertEquals(254, Color.alpha(c.getCurrentValue(PROPERTIES.COLOR_FILLING)));
        clicks(a, R.id.buttonBack, R.id.buttonTextEffects, R.id.buttonTextShadow,
                R.id.buttonShadowSize, R.id.seekBar_plus, R.id.buttonShadowShift, R.id.seekBar_minus, R.id.buttonShadowColor);
        TransitionsTest.tapItem(a, R.id.horizontal_recycler_view, 2);
        // One plus on shadow size gives 1 and one minus on shift gives 9, read after the shadow
        // colour is picked from cell 2.
        assertEquals(1, c.getCurrentValue(PROPERTIES.SHADOW_SIZE));
        assertEquals(9, c.getCurrentValue(PROPERTIES.SHADOW_SHIFT));
        assertEquals((int) utilsColors.getColors(a, PROPERTIES.SHADOW_COLOR).get(2), c.getCurrentValue(PROPERTIES.SHADOW_COLOR));
        // The shadow tabs replace one another, so one back returns to the effects.
        clicks(a, R.id.buttonBack, R.id.buttonTextStroke, R.id.buttonStrokeSize, R.id.seekBar_plus,
                R.id.buttonStrokeTransparency, R.id.seekBar_minus, R.id.buttonStrokeColor);
        // The stroke panel follows the same pattern: size 1, transparency 254 and the colour from
        // cell 2.
        TransitionsTest.tapItem(a, R.id.horizontal_recycler_view, 2);
        assertEquals(1, c.getCurrentValue(PROPERTIES.STROKE_SIZE));
        assertEquals(254, c.getCurrentValue(PROPERTIES.STROKE_TRANSPARENCY));
        assertEquals((int) utilsColors.getColors(a, PROPERTIES.STROKE_COLOR).get(2), c.getCurrentValue(PROPERTIES.STROKE_COLOR));
        clicks(a, R.id.buttonBack, R.id.buttonTextBackground);
        TransitionsTest.tapItem(a, R.id.horizontal_recycler_view, 1);
        // Picking a background colour other than the first turns the background on.
        assertTrue(c.textWithBck());
        clicks(a, R.id.buttonBckTransparency, R.id.seekBar_minus);
        int bck = utilsColors.getColors(a, PROPERTIES.BCK_COLOR).get(1);
        // The background keeps the RGB of cell 1 with its alpha replaced by 254 (0xFE000000).
        assertEquals((bck & 0xFFFFFF) | 254 << 24, c.getCurrentValue(PROPERTIES.BCK_COLOR));
        // The first background colour is "none".
        Editor.click(a, R.id.buttonBckColor);
        TransitionsTest.tapItem(a, R.id.horizontal_recycler_view, 0);
        assertFalse(c.textWithBck());
        // From the background colour list, one back lands on the effects panel, where the shadow
        // button is.
        Editor.click(a, R.id.buttonBack);
        assertNotNull(a.findViewById(R.id.buttonTextShadow));
        // Back returns to the text properties once, however many sub-panels were opened; the next
        // back leaves them.
        Editor.click(a, R.id.buttonBack);
        assertNotNull(a.findViewById(R.id.buttonTextColor));
        Editor.click(a, R.id.buttonBack);
        assertNull(a.findViewById(R.id.buttonTextColor));
    }

    @Test
    public void ownColourFromThePicker() throws Exception {
        MainActivity a = withText("Hi");
        clicks(a, R.id.buttonTextPhotoEdit, R.id.buttonTextColor, R.id.buttonYourColor);
        // The picked colour applies to the text at once, before ready is pressed, and ready closes
        // the colour panel.
        int color = TransitionsTest.pickColor(a, 0.6f, 0.3f);
        assertEquals(color, text(a, 0).getCurrentValue(PROPERTIES.COLOR_FILLING));
        Editor.click(a, R.id.buttonColorReady);
        assertEquals(View.GONE, a.findViewById(R.id.colorPanel).getVisibility());
        // The colour is offered first the next time the panel opens.
        clicks(a, R.id.buttonBack, R.id.buttonTextColor);
        View cell = ((ViewGroup) a.findViewById(R.id.horizontal_recycler_view)).getChildAt(0);
        assertEquals(color, ((ColorDrawable) cell.findViewById(R.id.colorView).getBackground()).getColor());
    }

    @Test
    public void copyOnlyOntoAnEmptyPhotoFromOneWithText() throws Exception {
        MainActivity a = Editor.open(Editor.photos(3));
        FrameGenerator fg = a.getFrameGenerator();
        fg.setCurrentPhoto(0);
        fg.addText(a, "src");
        // The source text gets a size, a blue background and a stroke, to check that all of them
        // are copied.
        text(a, 0).setCurrentValue(PROPERTIES.TEXTSIZE, 60, false);
        text(a, 0).setCurrentValue(PROPERTIES.BCK_COLOR, Color.BLUE, false);
        text(a, 0).setCurrentValue(PROPERTIES.STROKE_SIZE, 3, false);
        fg.setCurrentPhoto(2);
        fg.addText(a, "own");
        // Copying onto photo 2, which has its own text, leaves "own" in place.
        fg.copyText(0, a);
        assertEquals("own", text(a, 2).getText());
        fg.setCurrentPhoto(1);
        // Copying from photo 1, which has no text, leaves the target empty.
        fg.copyText(1, a);
        assertNull(text(a, 1));
        // Copying from photo 0 onto empty photo 1 brings over the text, size, background flag and
        // colour, and stroke.
        fg.copyText(0, a);
        ContainerTextOnPhoto copy = text(a, 1);
        assertEquals("src", copy.getText());
        assertEquals(60, copy.getCurrentValue(PROPERTIES.TEXTSIZE));
        assertTrue(copy.textWithBck());
        assertEquals(Color.BLUE, copy.getCurrentValue(PROPERTIES.BCK_COLOR));
        assertEquals(3, copy.getCurrentValue(PROPERTIES.STROKE_SIZE));
    }

    @Test
    public void userColoursPerProperty() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String prop = PROPERTIES.SHADOW_COLOR.toString();
        utilsColors.writeColorToDB(ctx, 1, prop);
        utilsColors.writeColorToDB(ctx, 2, prop);
        // Waits more than a second so that storing 1 again is stamped later than 2.
        Thread.sleep(1100);
        // A colour already stored only moves to the front.
        utilsColors.writeColorToDB(ctx, 1, prop);
        // User colours come newest first, so refreshing 1 keeps it ahead of 2.
        assertEquals(Arrays.asList(1, 2), utilsColors.getUserColors(ctx, PROPERTIES.SHADOW_COLOR));
        // Colours 3 to 20 bring the list up to 20 entries.
        for (int i = 3; i <= 20; i++) utilsColors.writeColorToDB(ctx, i, prop);
        // At 20 colours a new one takes the place of the oldest.
        utilsColors.writeColorToDB(ctx, 21, prop);
        // Adding 21 drops the oldest entry, 2, because 1 was refreshed after it.
        ArrayList<Integer> colors = utilsColors.getUserColors(ctx, PROPERTIES.SHADOW_COLOR);
        assertEquals(20, colors.size());
        assertTrue(colors.contains(21));
        assertFalse(colors.contains(2));
        // The full SHADOW_COLOR list is the 20 user colours plus 125 more.
        assertEquals(20 + 125, utilsColors.getColors(ctx, PROPERTIES.SHADOW_COLOR).size());
        // User colours are kept per property: the shadow colours saved above are not in the stroke
        // colour list.
        assertTrue(utilsColors.getUserColors(ctx, PROPERTIES.STROKE_COLOR).isEmpty());
        // The background list holds only EMPTY_COLOR, the "none" entry, when no background colours
        // have been saved.
        assertEquals(Arrays.asList(ListConstants.EMPTY_COLOR), utilsColors.getUserColors(ctx, PROPERTIES.BCK_COLOR));
    }
}
