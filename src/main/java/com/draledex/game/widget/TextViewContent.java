/*
 * Provides a text input that rejects pasted or typed text containing characters outside the
 * accepted ranges, such as emoji. A text watcher saves the text and cursor position before each
 * change and checks only the newly inserted characters afterwards. If any of them fails the check,
 * it shows a toast, restores the saved text and moves the cursor to the end.
 */
package com.draledex.game.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不支持输入表情符号的输入框
 */
public class TextViewContent extends EditText{
    private Context context;
    public TextViewContent(Context context) {
        super(context);
        this.context = context;
        installTextWatcher();
    }

    public TextViewContent(Context context, AttributeSet set) {
        super(context,set);
        this.context = context;
        installTextWatcher();
    }
    public TextViewContent(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        this.context = context;
        installTextWatcher();
    }

    /**
     * Set while the saved text is being put back, so the watcher ignores the change events that
     * setText itself fires.
     */
    private boolean restoringText;
    private String lastText;
    private int lastSelection;

    /**
     * All three constructors call this, so every instance gets the watcher whatever way it is
     * built.
     */
    private void installTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the state only for user edits, giving onTextChanged the cursor position
                // and text to return to.
                if (!restoringText) {
                    lastSelection = TextViewContent.this.getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!restoringText) {
                    // Only pure insertions (nothing replaced) are checked, reading the count new
                    // characters that begin at the cursor saved before the edit.
                    if (before == 0 && containsEmoji(s.subSequence(lastSelection, lastSelection + count).toString())) {
                        // Raised before setText so the nested callbacks from the restore pass
                        // through the else branch below instead of being checked again.
                        restoringText = true;
                        Toast.makeText(context,"不支持输入表情符号",Toast.LENGTH_SHORT).show();
                        TextViewContent.this.setText(lastText);
                        Editable editable = TextViewContent.this.getText();
                        if (editable instanceof Spannable) {
                            Spannable spannable = (Spannable)editable;
                            // Puts the cursor after the restored text, because setText does not
                            // bring back the saved cursor position.
                            Selection.setSelection(spannable, spannable.length());
                        }
                    }
                } else {
                    // The restore pass has arrived here, so the flag drops and the next user edit
                    // is checked normally.
                    restoringText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Returns true as soon as one character fails isValidChar; an empty string returns false.
     */
    public static boolean containsEmoji(String s) {
        int len = s.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            if (!isValidChar(s.charAt(i))) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    private static boolean isValidChar(char codePoint) {
        Log.e("Test",Integer.toHexString(codePoint));
        // Each UTF-16 char is tested alone, so surrogate halves (0xD800 to 0xDFFF), which make up
        // characters beyond the basic plane, fall outside every range and count as invalid.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF && codePoint!=0X263A) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }
}
