/*
 * Robolectric tests of FirstActivity, the start screen, and the screens and dialogs it opens: the
 * language popup, the ad consent form, the rate-us dialog, settings with the privacy policy, and
 * the storage permission flow before MainActivity or ProjectsActivity. Each test stores a launch
 * count through launch before building the activity, because whether the consent form shows
 * depends on that count. Results are read through Robolectric shadows: started intents, the latest
 * dialogs, popups and toasts, requested permissions and stored preferences.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.settings.PrivatePoliceActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.settings.SettingsActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.utils.RatingDialog;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The permission the start screen asks for, always with request code 121 in these tests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The count is written before setup so FirstActivity reads it when created. Here counts 0 and
     * 10 bring up the consent form, 3 does not, and 20 or 30 after a choice is stored raise no new
     * one.
     */
    private static FirstActivity launch(int launchCount) {
        SettingsActivity.setAmoutOfLauch(RuntimeEnvironment.getApplication(), launchCount);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Editor.idle();
        return activity;
    }

    /**
     * Needs an explicitly targeted intent to have been started; the named class is loaded so
     * callers can compare it with assertSame.
     */
    private static Class<?> started(android.app.Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Presses one of an alert dialog's buttons, such as BUTTON_POSITIVE, and idles so its click
     * handler has run.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Editor.idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; gives
     * null when none matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startScreenShowsMenuAndLanguage() {
        FirstActivity a = launch(1);
        // With no stored locale the label reads EN.
        assertEquals("EN", ((TextView) a.findViewById(R.id.textViewLang)).getText().toString());
        for (int id : new int[]{R.id.item_create_video, R.id.item_projects, R.id.item_rateus}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void languageMenuSavesAndRestarts() throws Exception {
        // The click goes to the label's parent, which opens the popup; the German item's handler
        // is then called directly.
        FirstActivity a = launch(1);
        ((View) a.findViewById(R.id.textViewLang).getParent()).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.itemDeLang));
        // The choice lands in the "app_preference" file under PREF_LOCALE, and the activity
        // finishes and starts a new FirstActivity.
        assertEquals("de", a.getSharedPreferences("app_preference", 0).getString(ImagePickerActivity.PREF_LOCALE, ""));
        assertTrue(a.isFinishing());
        assertSame(FirstActivity.class, started(a));
        FirstActivity restarted = launch(1);
        assertEquals("DE", ((TextView) restarted.findViewById(R.id.textViewLang)).getText().toString());
        // The restarted screen shows DE and is expected not to finish and restart again.
        assertFalse(restarted.isFinishing());
    }

    @Test
    public void consentFormStoresChoiceAndLinksPolicy() throws Exception {
        FirstActivity a = launch(10);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // In this form the buy button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.consentBuyButton).getVisibility());
        form.findViewById(R.id.consentReadPolicy).performClick();
        assertSame(PrivatePoliceActivity.class, started(a));
        // Disagreeing closes the form and stores NON_PERSONALIZED consent.
        form.findViewById(R.id.consentDisagreeButton).performClick();
        assertFalse(form.isShowing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(a).getConsentStatus());
        launch(20);
        // A later launch at count 20 shows no new dialog: the latest is still the old form.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void consentBranches() {
        // At count 3 no consent form appears.
        launch(3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        FirstActivity a = launch(0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Agreeing stores PERSONALIZED consent and closes the form.
        form.findViewById(R.id.consentAgreeButton).performClick();
        assertFalse(form.isShowing());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(a).getConsentStatus());
        launch(30);
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateUsLowRatingSendsFeedbackHighOnlyCloses() {
        FirstActivity a = launch(1);
        Editor.click(a, R.id.item_rateus);
        // A rating of 2 reveals the feedback form; submitting closes the dialog and starts a
        // chooser whose wrapped intent carries the feedback as EXTRA_TEXT.
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        assertEquals(View.VISIBLE, rating.findViewById(R.id.dialog_rating_form_part).getVisibility());
        ((EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("too slow");
        rating.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        assertFalse(rating.isShowing());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("too slow", mail.getStringExtra(Intent.EXTRA_TEXT));

        FirstActivity b = launch(1);
        Editor.click(b, R.id.item_rateus);
        // A rating of 5 closes the dialog at once and starts nothing.
        Dialog second = ShadowDialog.getLatestDialog();
        ((RatingBar) second.findViewById(R.id.dialog_rating_rating_bar)).setRating(5);
        assertFalse(second.isShowing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void ratingNeverStopsTheDialog() {
        FirstActivity a = launch(1);
        Editor.click(a, R.id.item_rateus);
        Dialog rating = ShadowDialog.getLatestDialog();
        // After the negative button, a second rate-us click leaves the latest dialog not showing.
        rating.findViewById(R.id.dialog_rating_button_negative).performClick();
        assertFalse(rating.isShowing());
        Editor.click(a, R.id.item_rateus);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsLeadToPrivacyPolicy() throws Exception {
        FirstActivity a = launch(1);
        // The settings entry is found by its text, not by an id.
        findByText(a.getWindow().getDecorView(), a.getString(R.string.SETTINGS)).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertSame(SettingsActivity.class, Class.forName(settings.getComponent().getClassName()));
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        s.findViewById(R.id.itemPrivatePolicy).performClick();
        Intent policy = shadowOf(s).getNextStartedActivity();
        PrivatePoliceActivity p = Robolectric.buildActivity(PrivatePoliceActivity.class, policy).setup().get();
        WebView web = p.findViewById(R.id.webViewPrivatePolice);
        // The policy screen's WebView is expected to load PRIVATE_POLICE_URL.
        assertEquals(ListConstants.PRIVATE_POLICE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void createVideoAsksForStorage() throws Exception {
        FirstActivity a = launch(1);
        Editor.click(a, R.id.item_create_video);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The create-video click first shows a dialog; no permission is requested until its
        // positive button is pressed.
        assertNull(shadowOf(a).getLastRequestedPermission());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(121, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // A denial brings up a hint dialog with how_set_permission_storage. Its positive button
        // opens the app's details in system settings and shows the same text as a toast.
        a.onRequestPermissionsResult(121, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hint).getMessage().toString().contains(a.getString(R.string.how_set_permission_storage)));
        click(hint, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(a.getString(R.string.how_set_permission_storage), ShadowToast.getTextOfLatestToast());

        Editor.click(a, R.id.item_create_video);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The permission is granted on the application before the result arrives, so the granted
        // branch starts MainActivity.
        shadowOf((Application) a.getApplicationContext()).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(121, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(MainActivity.class, started(a));
    }

    @Test
    public void launchCounterAndProjectsEntry() throws Exception {
        // Built without launch, so the count is the one the activity stores itself: 1 after this
        // first start, when the projects entry is hidden.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().pause().get();
        assertEquals(View.GONE, first.findViewById(R.id.item_projects).getVisibility());
        assertEquals(1, SettingsActivity.getAmoutOfLauch(first));

        FirstActivity a = launch(1);
        // With a rationale pending, the projects click requests storage with code 121, and a
        // granted result starts ProjectsActivity.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Editor.click(a, R.id.item_projects);
        assertEquals(121, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(121, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(ProjectsActivity.class, started(a));

        // Once the permission is already held, create video starts MainActivity directly, with no
        // dialog or request.
        shadowOf((Application) a.getApplicationContext()).grantPermissions(STORAGE);
        Editor.click(a, R.id.item_create_video);
        assertSame(MainActivity.class, started(a));
    }
}
