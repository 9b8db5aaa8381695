/*
 * Modal progress dialog with a title header, a replaceable body area, a percentage bar and an
 * optional negative button. initView builds the layout once and installs it through the base
 * class. This class's own setContentView overrides redirect or reject direct content, so body
 * views go through addBodyView. Progress is pushed in with setProgress, and setDialogWidth sizes
 * the window from AppConfig.displayWidth.
 */
package com.draledex.game.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.widget.dialog.DialogTitleView;

public class UpdateDialog extends Dialog {

	protected View buttonBarDivider;
	protected LinearLayout contentContainer;
	protected View contentView;
	protected DialogTitleView titleView;
	protected View buttonDivider;
	protected Button negativeButton;
	/**
	 * When true, onBackPressed ignores the back key entirely.
	 */
	private boolean backPressBlocked = false;
	protected OnClickListener defaultClickListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	private final int contentPadding;
	private ProgressBar progressBar;
	private TextView progressText;
	private int flag;

	/**
	 * Values outside 0 to 100 are ignored, so 150 changes nothing. Zero moves the bar but leaves
	 * the percentage text as it was.
	 */
	public void setProgress(int progress) {
		if (progress >= 0 && progress <= 100) {
			if (progress > 0) {
				progressText.setText(progress + "%");
			}
			progressBar.setProgress(progress);
		}
	}

	public UpdateDialog(Context context, int theme,int flag) {
		super(context, theme);
		this.flag=flag;
		contentPadding = (int)getContext().getResources().getDimension(
				R.dimen.global_dialog_padding);
		initView(context);
	}

	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initView(Context context) {
		// Not cancelable, so outside touches and the base back handling do not close the dialog.
		setCancelable(false);
		// requestWindowFeature must run before content is installed, which happens in the
		// super.setContentView call at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_update, null);

		titleView = (DialogTitleView) contentView
				.findViewById(R.id.dialog_header);
		contentContainer = (LinearLayout) contentView
				.findViewById(R.id.content_container);
		buttonBarDivider = contentView.findViewById(R.id.button_bar_divider);
		buttonDivider = contentView.findViewById(R.id.button_divder);
		negativeButton = (Button) contentView.findViewById(R.id.negative_bt);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.progress_bar);
		progressText = (TextView) contentView
				.findViewById(R.id.progress_txt);

		// Until setNegativeButton is called, tapping the button does nothing.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		super.setContentView(contentView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// The base handler does not close a non-cancelable dialog, so dismiss is called
		// explicitly.
		if (!backPressBlocked) {
			super.onBackPressed();
			dismiss();
		}
	}

	public void addBodyView(View contentView) {
		addBodyView(contentView, contentPadding);
	}

	public void addBodyView(View contentView, int contentPadding) {

		// Removing the old views first keeps a single body view, and the padding applies to all
		// four sides.
		contentContainer.removeAllViews();

		contentContainer.setPadding(contentPadding, contentPadding,
				contentPadding, contentPadding);
		FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		contentContainer.addView(contentView, paramss);
	}

	@Override
	public void setContentView(int layoutResID) {

		addBodyView(null);
	}

	@Override
	public void setContentView(View view) {

		setContentView(null, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		throw new Error("Dialog: User setContent (View view) instead!");
	}

	public void setNegativeButton(String negativeTitle,
			final DialogInterface.OnClickListener negetiveClickListener) {
		// An empty or null title hides both the button and its divider. A null listener falls back
		// to defaultClickListener, which only dismisses.
		if (!TextUtils.isEmpty(negativeTitle)) {
			negativeButton.setText(negativeTitle);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (negetiveClickListener != null)
						negetiveClickListener.onClick(UpdateDialog.this,
								0);
					else
						defaultClickListener.onClick(UpdateDialog.this,
								0);
				}
			});
			negativeButton.setVisibility(View.VISIBLE);
		} else {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getResources().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title hides the whole header view instead of showing a blank one.
		if (title != null && title.length() > 0) {
			titleView.titleTv.setText(title);
			titleView.titleTv.setTextSize(18);
			titleView.titleTv.setTextColor(this.getContext().getResources().getColor(R.color.white0));
			titleView.titleTv.setGravity(Gravity.CENTER);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	// 调用的时候传入dialog
	public void setDialogWidth(UpdateDialog dialog) {
		Window dialogWindow = dialog.getWindow();
		WindowManager m = (WindowManager) this.getContext().getSystemService(this.getContext().WINDOW_SERVICE); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// With displayWidth 1080, 1080*5 = 5400, and dividing by 7 gives 771 pixels. Multiplying
		// before dividing keeps integer division from dropping precision early.
		p.width = AppConfig.displayWidth*5/ 7; // 宽度设置为屏幕的5/7
		dialogWindow.setAttributes(p);
	}
}
