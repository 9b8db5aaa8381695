/*
 * Builds the dialog's views in the constructor and routes three triggers to one send method: the
 * send button, its surrounding area and the keyboard action. send hands the trimmed text to the
 * listener, clears the field and dismisses. The overridden dismiss hides the keyboard first, and
 * the dismiss listener then calls showBottomLayout. Tapping outside the input area takes the same
 * dismiss path.
 */
package com.draledex.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draledex.game.R;

/**
 * Bottom input dialog of the watch and waiting-room screens (the same look as InputTextDialog,
 * layout dialog_input_text). The send button or the keyboard's send/done key hands the typed text
 * to the {@link OnTextSendListener}, which checks and sends it; the field is then cleared and the
 * dialog closes. Whenever the dialog closes the listener's {@link OnTextSendListener#showBottomLayout()}
 * runs, so the host can bring back the bar it hid while the dialog was open.
 */
public class InputDialog extends Dialog {

    /** Receives the text to send, and the closing of the dialog. */
    public interface OnTextSendListener {
        void onTextSend(String msg);

        /** The dialog closed. */
        default void showBottomLayout() {
        }
    }

    private final EditText inputEdit;
    private final InputMethodManager inputMethodManager;
    private OnTextSendListener onTextSendListener;
    // kept as the callers give them: only "1" shows the VIP row; this dialog never moves a host layout
    private final String activityFlag;
    private final boolean noKeyboardShift;

    public InputDialog(Context context, int theme, String activityFlag, boolean noKeyboardShift) {
        super(context, theme);
        this.activityFlag = activityFlag;
        this.noKeyboardShift = noKeyboardShift;
        setContentView(R.layout.dialog_input_text);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputEdit = (EditText) findViewById(R.id.et_input_message);
        // Single-line text with a send action key, which the editor listener below handles.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);

        findViewById(R.id.ll_vip).setVisibility("1".equals(activityFlag) ? View.VISIBLE : View.GONE);

        View.OnClickListener sendClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        };
        findViewById(R.id.confrim_btn).setOnClickListener(sendClick);
        findViewById(R.id.confirm_area).setOnClickListener(sendClick);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter counts only on key down, so one press does not send twice, once
                // on down and once on up.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    send();
                    return true;
                }
                return false;
            }
        });

        // A tap here goes through the overridden dismiss, so the keyboard is hidden and the
        // listener is told.
        findViewById(R.id.rl_outside_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every close, including back, sending and outside taps, so the host
                // restores its bar however the dialog closes.
                if (onTextSendListener != null) {
                    onTextSendListener.showBottomLayout();
                }
            }
        });
    }

    private void send() {
        // Blank text is still passed on, as an empty string; the listener decides whether to send
        // it.
        String text = inputEdit.getText().toString().trim();
        if (onTextSendListener != null) {
            onTextSendListener.onTextSend(text);
        }
        // Cleared before dismissing, so a reopened dialog starts empty.
        inputEdit.setText("");
        dismiss();
    }

    /**
     * Replaces any earlier listener. Without one, sends are dropped and showBottomLayout is not
     * called.
     */
    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.onTextSendListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested only after super.show has shown the window.
        inputEdit.requestFocus();
    }

    @Override
    public void dismiss() {
        // hidden while the window token is still valid
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        super.dismiss();
    }
}
