/*
 * Drives MainActivity's text input panel. It shows the input layout with the soft keyboard, and
 * remembers whether the text is new or an edit of existing text. On confirm it hands the text to
 * the activity and hides the panel. It also offers clear, copy, cut and paste on the inputText
 * EditText through the system clipboard. The mode is set by showInputNewText or showEditExitText
 * and read by readyInputText, so one of them should run before a confirm.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose;

public class TextManager {
    /**
     * Starts as NONE; readyInputText treats any value other than INPUT_NEW_TEXT, NONE included, as
     * the edit branch.
     */
    private ListConstants.Companion.TEXT_MODE mTextMode=ListConstants.Companion.TEXT_MODE.NONE;
    /**
     * Built once at construction, which scans the font assets named in resources.
     */
    fontsFromAsset fonts;

    public TextManager(MainActivity activity){
        fonts=new fontsFromAsset(activity);
    }
    public void showInputNewText(final MainActivity activity){
        mTextMode=ListConstants.Companion.TEXT_MODE.INPUT_NEW_TEXT;
        showEnterText(activity,"");
    }
    public void showEditExitText(final MainActivity activity, String presetText){
        mTextMode=ListConstants.Companion.TEXT_MODE.EDIT_EXIT_TEXT;
        showEnterText(activity, presetText);
    }
    /**
     * Shows the inputTextSpace layout above its siblings, replaces the field's content with
     * presetText (nothing when null), focuses the field and raises the keyboard.
     */
    public void showEnterText(final MainActivity activity, String presetText){

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.inputTextSpace);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.bringToFront();

        EditText edt = (EditText) activity.findViewById(R.id.inputText);
        edt.setText("");
        if(presetText!=null){
            edt.append(presetText);
        }
        edt.requestFocus();

        showKeyboard(activity);
    }
    public void showKeyboard(MainActivity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so calling it while the keyboard is already up can hide it
        // instead of showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); // показать клавиатуру

    }
    public void  hideKeyboard(MainActivity activity){
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view holds focus. That exception, like any
            // other, is swallowed and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);  // hide virtual-keyboard
        }catch (Exception ex){
        }
    }

    /**
     * Confirm action. Both branches end in activity.addText; the new-text branch just goes through
     * addTextContainer, which adds a log line. The mode is not reset here, so a later confirm
     * without a new show call reuses the last mode.
     */
    public void readyInputText(MainActivity activity){
        EditText edt=(EditText)activity.findViewById(R.id.inputText);
        Editable text=edt.getText();
        Verbose.Logd("tag1","readyInputText mTextMode "+mTextMode+" text "+text);
        if(mTextMode==ListConstants.Companion.TEXT_MODE.INPUT_NEW_TEXT){
            addTextContainer(activity, text);
        }else{
            activity.addText(text);

        }
        hideInputText(activity);
    }
    public void cancelInputText(MainActivity activity){
        hideInputText(activity);
    }
    public void addTextContainer(MainActivity activity,Editable text){
        Verbose.Logd("tag1","addTextContainer");
        activity.addText(text);
    }
    /**
     * The keyboard is hidden while the EditText still has focus, because hideKeyboard takes its
     * window token from the focused view. Clearing focus first could leave no focused view.
     */
    public void hideInputText(MainActivity activity){
        hideKeyboard(activity);
        EditText edt=(EditText)activity.findViewById(R.id.inputText);
        edt.clearFocus();

        LinearLayout linearLayout = (LinearLayout)activity.findViewById(R.id.inputTextSpace);
        linearLayout.setVisibility(View.GONE);
    }
    /**
     * Asks for confirmation before wiping the input. Only the positive button clears it, and both
     * buttons dismiss the dialog.
     */
    public void showDialogClearText(final MainActivity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.message_cleartext);
        builder.setPositiveButton(R.string.menu_clear,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        clearInputText(activity);

                    }
                });

        builder.setNegativeButton(R.string.menu_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    public void clearInputText(MainActivity activity){
        EditText edt=(EditText)activity.findViewById(R.id.inputText);
        edt.setText("");
        edt.append("");
    }
    /**
     * Copies the selection, or the whole text when the selection is empty, as plain text. A
     * missing clipboard service is skipped and any exception is swallowed.
     */
    public void editTextCopy(MainActivity activity){

        try {

            ClipboardManager clm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cld = ClipData.newPlainText("text from movie from photos",
                    getCurrentInputText(activity));
            if (clm != null) {
                clm.setPrimaryClip(cld);
            }
        }catch (Exception ex){

        }
    }
    /**
     * Like editTextCopy, but cutCurrentInputText removes the copied part from the field before it
     * reaches the clipboard.
     */
    public void editTextCut(MainActivity activity){
        try{
            ClipboardManager clm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip=ClipData.newPlainText("text from movie from photos",cutCurrentInputText(activity));
            if (clm != null) {
                clm.setPrimaryClip(clip);
            }
        }catch(Exception ex){

        }
    }
    public String getCurrentInputText(MainActivity activity){
        EditText edt = (EditText) activity.findViewById(R.id.inputText);
        // Selection ends are ordered with min and max because a selection can run backwards.
        int selStart=Math.min(edt.getSelectionStart(),edt.getSelectionEnd());
        int selEnd=Math.max(edt.getSelectionStart(),edt.getSelectionEnd());
        String st=edt.getText().toString();
        String cutStr=st.substring(selStart,selEnd);
        // Example: for text "hello" with selection start 4 and end 1 the result is "ell". With
        // start equal to end the substring is empty, so the whole "hello" is returned.
        if(cutStr.length()==0) cutStr=edt.getText().toString();
        return cutStr;
    }

    /**
     * Uses the same selection rule as getCurrentInputText. With an empty selection the whole text
     * is returned and the field is emptied. Otherwise only the range is removed: "hello" with 1..3
     * selected returns "el" and leaves "hlo".
     */
    public String cutCurrentInputText(MainActivity activity){
        EditText edt = (EditText) activity.findViewById(R.id.inputText);
        int selStart=Math.min(edt.getSelectionStart(),edt.getSelectionEnd());
        int selEnd=Math.max(edt.getSelectionStart(),edt.getSelectionEnd());
        String st=edt.getText().toString();
        String cutStr=st.substring(selStart,selEnd);
        if(cutStr.length()==0){
            cutStr=edt.getText().toString();
            edt.setText("");
            edt.append("");
        }else {
            StringBuffer sb = new StringBuffer(edt.getText().toString());
            sb.replace(selStart, selEnd, "");
            edt.setText(sb.toString());
            edt.append("");
        }
        return cutStr;
    }
    /**
     * Pastes the first item of the primary clip. When the clipboard has no clip the call chain
     * throws and the exception is swallowed, so nothing is inserted. A non-text item gives null
     * text and is skipped.
     */
    public void editTextPast(MainActivity activity){
        try {
            ClipboardManager clm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text="";
            ClipData.Item item=null;
            if(clm!=null){
                item= clm.getPrimaryClip().getItemAt(0);

            }
            if(item!=null) text=item.getText();
            if(text!=null) {

                insertInputText(activity,text);
            }
        }catch(Exception ex){

        }
    }
    /**
     * With an empty selection the text is appended at the end of the field, not at the cursor.
     * Otherwise the selected range is replaced: "hello" with 1..4 selected and "EY" pasted becomes
     * "hEYo".
     */
    public void insertInputText(MainActivity activity,CharSequence text){
        EditText edt = (EditText) activity.findViewById(R.id.inputText);
        int selStart=Math.min(edt.getSelectionStart(),edt.getSelectionEnd());
        int selEnd=Math.max(edt.getSelectionStart(),edt.getSelectionEnd());
        String st=edt.getText().toString();
        String cutStr=st.substring(selStart,selEnd);
        if(cutStr.length()==0){
            edt.append(text);
        }else {
            StringBuffer sb = new StringBuffer(edt.getText().toString());
            sb.replace(selStart,selEnd,text.toString());
            edt.setText(sb.toString());
            edt.append("");
        }
    }
    /**
     * Opens the input panel in edit mode, prefilled with text.
     */
    public void editTextContainer(MainActivity activity,String text){

        showEditExitText(activity,text);
    }

}
