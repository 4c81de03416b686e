package com.branelor.moviefromphotomaker.moviefromphoto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.branelor.moviefromphotomaker.moviefromphoto.R;

/**
 * Small message dialogs shared by the screens.
 */
public class utilsMessages {

    /**
     * Shows message with a single OK button that just closes the dialog.
     */
    public static void alert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    /**
     * OK runs okListener; Cancel only closes the dialog.
     */
    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton(R.string.menu_cancel, null)
                .create()
                .show();
    }
}
