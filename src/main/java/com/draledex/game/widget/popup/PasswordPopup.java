/*
 * Wraps a password entry layout in a focusable popup. The caller attaches its handler to the OK
 * view with setOnItemClickListener and reads the typed text with getPassword.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class PasswordPopup extends PopupWindow {
    private View contentView;

    protected Activity activity;

    private TextView okButton;
    private EditText passwordInput;

    public PasswordPopup(Activity context) {
        super();
        this.activity = context;
        initView();
    }

    /**
     * Only the OK view gets this listener, and the popup does not close itself on OK.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public String getPassword(){
        // Concatenating with an empty string turns the Editable into a String of the current text.
        return "" + passwordInput.getText();
    }

    private void initView() {
        contentView = activity.getLayoutInflater().inflate(R.layout.ppwindow_pawss_home, null);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        passwordInput = (EditText) contentView.findViewById(R.id.et_pawss);

        this.setContentView(contentView);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText can take keyboard input while the popup is shown.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.bg_pawssword));

        this.update();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
