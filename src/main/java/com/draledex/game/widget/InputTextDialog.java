/*
 * Shows a text box with a send button, hands the trimmed, non-empty text to an OnTextSendListener,
 * and keeps a caller-supplied content layout shifted up by the soft keyboard's height while the
 * dialog is open. The constructor finds and wires the views. A layout listener on the dialog panel
 * measures the keyboard from the visible window frame, moves contentLayout by a negative top
 * margin, and dismisses the dialog once the keyboard closes. dismiss hides the keyboard and resets
 * that margin. Callers must register the listener with setmOnTextSendListener before the user
 * sends, because it is called without a null check.
 */
package com.draledex.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.LogUtil;

public class InputTextDialog extends Dialog {

	public  EditText inputEdit;
	private OnTextSendListener onTextSendListener;
	LinearLayout contentLayout;
	private RelativeLayout outsideView;
	private InputMethodManager inputMethodManager;
	private Context context;
	private LinearLayout confirmArea;
	private LinearLayout vipLayout;
	private CheckBox vipCheckBox;
	/**
	 * Last measured keyboard height in pixels. A positive value here followed by a measurement of
	 * zero or less is read as the keyboard closing.
	 */
	private int keyboardHeight = 0;
	private TextView confirmButton;
	private static final String TAG = InputTextDialog.class.getSimpleName();
	private boolean flag=false;

	// when true, the content layout is not shifted up with the soft keyboard
	private boolean noKeyboardShift = false;

	/**
	 * When activityFlag is "1" the VIP checkbox row is shown, and any other value hides it; a null
	 * activityFlag throws. contentLayout must sit inside a LinearLayout, because its layout params
	 * are cast to LinearLayout.LayoutParams when shifting.
	 */
	public InputTextDialog(final Context context, int theme,
			LinearLayout contentLayout,String activityFlag, boolean noKeyboardShift) {

		super(context, theme);

		this.noKeyboardShift = noKeyboardShift;

		this.context = context;
		// setContentView has to come before the findViewById calls, which search the layout it
		// installs.
		setContentView(R.layout.dialog_input_text);
		this.contentLayout = contentLayout;
		inputEdit = (EditText) findViewById(R.id.et_input_message);
		inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		vipCheckBox = (CheckBox) findViewById(R.id.cb_vip);
		vipLayout = (LinearLayout) findViewById(R.id.ll_vip);
		if (activityFlag.equals("1")) {
			vipLayout.setVisibility(View.VISIBLE);
		} else {
			vipLayout.setVisibility(View.GONE);
		}
		// The CLEAR filter with a transparent color blanks the edit field's own background, so
		// only the dialog's background shows behind the text.
		inputEdit
				.getBackground()
				.setColorFilter(
						context.getResources().getColor(R.color.transparent),
						PorterDuff.Mode.CLEAR);

		confirmButton = (TextView) findViewById(R.id.confrim_btn);
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String inputTxt = inputEdit.getText().toString().trim();
				Log.i("zqk","发送消息弹幕");
				if (TextUtils.isEmpty(inputTxt)) {
					Toast.makeText(context, "发送消息不能为空!",
							Toast.LENGTH_LONG).show();
				} else {
					// VIP sends go through the shared send cooldown in isSendCooldownOver; plain
					// sends skip it.
					if (vipCheckBox.isChecked()) {
						if (isSendCooldownOver()) {
							onTextSendListener.onTextSend(inputTxt,
									vipCheckBox.isChecked(),flag);
							// Clearing the field after a send leaves the dialog open for the next
							// message.
							inputEdit.setText("");
						} else {
							// Seconds left, e.g. 45 s since lastChatSentTime gives 60 - 45 = 15.
							int sessionCData = (int) (60L - (System
									.currentTimeMillis() - AppConfig.lastChatSentTime) / 1000L);
							LogUtil.debug("yzs", "-------->互动不够60s");
							Toast.makeText(context,
									"操作过于频繁" + ",请" + sessionCData + "后再试",
									Toast.LENGTH_LONG).show();
						}
					} else {
						onTextSendListener.onTextSend(inputTxt,
								vipCheckBox.isChecked(),flag);
						inputEdit.setText("");

					}
				}
			}
		});

		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				// Done closes the dialog only when there is text, and it does not call the
				// listener. Any typed text stays in the field.
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
				case KeyEvent.KEYCODE_ENTER:
					if (inputEdit.getText().length() > 0) {
						inputMethodManager.hideSoftInputFromWindow(
								inputEdit.getWindowToken(), 0);
						InputTextDialog.this.dismiss();
					} else {
						Toast.makeText(context, "发送消息不能为空!",
								Toast.LENGTH_LONG).show();
					}
					// Send returns handled as false, so the editor's default handling still runs
					// after the dismiss.
					handled = true;
					break;
				case EditorInfo.IME_ACTION_SEND:
					InputTextDialog.this.dismiss();
					break;
				}

				return handled;
			}
		});

		confirmArea = (LinearLayout) findViewById(R.id.confirm_area);
		confirmArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the confirm button, this path skips the VIP cooldown check and closes the
				// dialog after sending.
				String inputTxt = inputEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(inputTxt)) {
					onTextSendListener.onTextSend(inputTxt,
							vipCheckBox.isChecked(),flag);
					inputMethodManager.showSoftInput(inputEdit,
							InputMethodManager.SHOW_FORCED);
					inputMethodManager.hideSoftInputFromWindow(
							inputEdit.getWindowToken(), 0);
					inputEdit.setText("");
					InputTextDialog.this.dismiss();
				} else {
					Toast.makeText(context, "发送消息不能为空!",
							Toast.LENGTH_LONG).show();
				}

				inputEdit.setText(null);
			}
		});

		inputEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				Log.d("My test", "onKey " + event.getCharacters());
				return false;
			}
		});

		outsideView = (RelativeLayout) findViewById(R.id.rl_outside_view);
		outsideView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getId() != R.id.rl_inputdlg_view) {
					InputTextDialog.this.dismiss();
				}
			}
		});

		LinearLayout layout = (LinearLayout) InputTextDialog.this
				.findViewById(R.id.rl_inputdlg_view);
		layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {

				// Keyboard height is the gap between AppConfig.screenHeight and the bottom of the
				// visible frame. With screenHeight 1920 and r.bottom 1200 it is 720, so
				// contentLayout gets topMargin -720 and moves up by that much.
				Rect r = new Rect();
				InputTextDialog.this.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(r);
				int heightDiff = AppConfig.screenHeight - r.bottom;
				// Dismisses only after a keyboard has been seen, so a layout pass before the
				// keyboard opens does not close the dialog.
				if (heightDiff <= 0 && keyboardHeight > 0) {
					InputTextDialog.this.dismiss();
				}
				keyboardHeight = heightDiff;

				if (!InputTextDialog.this.noKeyboardShift) {
					LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) InputTextDialog.this.contentLayout
							.getLayoutParams();
					localLayoutParams.topMargin = (-heightDiff);
					InputTextDialog.this.contentLayout.requestLayout();
				}
			}
		});

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(), 0);
				InputTextDialog.this.dismiss();
			}
		});
	}

	/**
	 * -1 means no prior sync. Integer seconds make the cooldown end only once 61 s have passed:
	 * 60999 ms still gives 60 - 60 = 0. This class only reads lastChatSentTime.
	 */
	private boolean isSendCooldownOver() {
		return (AppConfig.lastChatSentTime == -1
				|| ((int) (60L - (System.currentTimeMillis() - AppConfig.lastChatSentTime) / 1000L)) < 0);
	}

	public void setVipVisible(String activityFlag) {
		if (activityFlag.equals("1")) {
			vipLayout.setVisibility(View.VISIBLE);
		} else {
			vipLayout.setVisibility(View.GONE);
		}
	}

	public void setmOnTextSendListener(
			OnTextSendListener onTextSendListener) {
		this.onTextSendListener = onTextSendListener;
	}

	public interface OnTextSendListener {

		public void onTextSend(String msg, boolean isVip,boolean flag);

	}




	@Override
	public void dismiss() {

		// keyboardHeight and the margin are reset after closing so that the next show starts
		// unshifted and from a zero measurement.
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
				0);
		super.dismiss();
		keyboardHeight = 0;

		if (!noKeyboardShift) {
			LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) contentLayout
					.getLayoutParams();
			localLayoutParams.topMargin = 0;
			contentLayout.requestLayout();
		}
	}

	@Override
	public void show() {

		super.show();
	}
}
