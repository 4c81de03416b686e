/*
 * Shows a titled star-rating dialog whose texts, threshold and feedback listener all come from a
 * Builder, which build() passes to the constructor. The views are looked up in onCreate, which
 * Dialog runs on the first show, so onRatingChanged and onClick depend on it having run. A rating
 * under the threshold swaps the rating part for the feedback form, and any other rating dismisses.
 * Every button dismisses. "Negative" also stores a flag in the app preferences that show() reads
 * on each call, and "submit" passes the typed text to the listener when one is set.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;

/**
 * Asks for a rating of 1 to 5 stars. A rating below the threshold turns the dialog into a feedback
 * form whose text goes to the listener; a rating at or above it closes the dialog. "Never" stops
 * the dialog from showing again.
 */
public class RatingDialog extends Dialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Key in the ListConstants.APP_PREFERENCES file; once it is true it stays true, since nothing
     * here writes false.
     */
    private static final String PREF_NEVER_SHOW = "rating_dialog_never_show";

    private final Builder builder;

    private View ratingPart, formPart;
    private EditText feedback;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);

        ratingPart = findViewById(R.id.dialog_rating_rating_part);
        formPart = findViewById(R.id.dialog_rating_form_part);
        feedback = (EditText) findViewById(R.id.dialog_rating_feedback);

        ((TextView) findViewById(R.id.dialog_rating_title)).setText(builder.title);
        ((TextView) findViewById(R.id.dialog_rating_form_title)).setText(builder.formTitle);
        feedback.setHint(builder.formHint);

        ((RatingBar) findViewById(R.id.dialog_rating_rating_bar)).setOnRatingBarChangeListener(this);

        // All four buttons share this dialog as their click listener, and onClick tells them apart
        // by view id.
        setButton(R.id.dialog_rating_button_positive, builder.positiveText);
        setButton(R.id.dialog_rating_button_negative, builder.negativeText);
        setButton(R.id.dialog_rating_button_feedback_submit, builder.formSubmitText);
        setButton(R.id.dialog_rating_button_feedback_cancel, builder.formCancelText);
    }

    private void setButton(int id, String text) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(this);
    }

    /**
     * Does nothing once the user has chosen "never".
     */
    @Override
    public void show() {
        // The flag is read anew on every call, so a dialog built before "never" was chosen still
        // stays hidden.
        if (!getPreferences().getBoolean(PREF_NEVER_SHOW, false)) {
            super.show();
        }
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(ListConstants.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The comparison is strict: with threshold 3, a rating of 2.5 opens the form and 3 closes
        // the dialog.
        if (rating < builder.threshold) {
            ratingPart.setVisibility(View.GONE);
            formPart.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The positive and form-cancel buttons match neither branch and only dismiss.
        if (id == R.id.dialog_rating_button_negative) {
            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // show() right after this already sees the flag.
            getPreferences().edit().putBoolean(PREF_NEVER_SHOW, true).apply();
        } else if (id == R.id.dialog_rating_button_feedback_submit) {
            if (builder.formListener != null) {
                // Sends the text as typed, which may be empty.
                builder.formListener.onFormSubmitted(feedback.getText().toString());
            }
        }
        dismiss();
    }

    public static class Builder {

        private final Context context;
        /**
         * With the default of 1, only a zero-star rating opens the feedback form.
         */
        private float threshold = 1;
        private String title, positiveText, negativeText;
        private String formTitle, formHint, formSubmitText, formCancelText;
        private RatingDialogFormListener formListener;

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        /**
         * Each setter stores one value and returns this for chaining; texts that are never set
         * stay null.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeButtonText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        /**
         * The dialog keeps this builder and reads its fields in onCreate and on each event, so
         * builder changes made after build() but before the first show still take effect.
         */
        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
