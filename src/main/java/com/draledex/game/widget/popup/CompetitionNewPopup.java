/*
 * Builds a focusable popup showing a competition between two teams, each with a name, a
 * participant label and a FullExpandedList, all public fields for the caller to fill. The
 * constructor inflates the layout, sets the inner layout's width from the screen height and dims
 * the activity window to 0.5 alpha. Dismissing the popup resets the alpha to 1.0.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.widget.FullExpandedList;

public class CompetitionNewPopup extends PopupWindow {
	public TextView activityName;
	public FullExpandedList listA;
	public FullExpandedList listB;
	public TextView teamAName;
	public TextView teamBName;
    public TextView participantA;
    public TextView participantB;
	private View contentView;
	private LinearLayout layout;
	
	public CompetitionNewPopup(final Activity activity) {
		super(activity);
		init(activity);
	}
	
	private void init(final Activity activity){
		LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView  = mLayoutInflater.inflate(R.layout.popwindow_competitionnew, null);
		layout = (LinearLayout) contentView.findViewById(R.id.competition_layout);
		// Width comes from AppConfig.displayHeight, not the width. Dividing by 11 first drops the
		// remainder, so 1080 gives 98*5 = 490.
		layout.getLayoutParams().width = AppConfig.displayHeight/11*5;
		listA = (FullExpandedList) contentView.findViewById(R.id.participant_alist);
		listB = (FullExpandedList) contentView.findViewById(R.id.participant_blist);
		activityName = (TextView) contentView.findViewById(R.id.activ_name);
		teamAName = (TextView) contentView.findViewById(R.id.aname);
		teamBName = (TextView) contentView.findViewById(R.id.bname);
        participantA = (TextView) contentView.findViewById(R.id.participant_a);
        participantB = (TextView) contentView.findViewById(R.id.participant_b);

		setContentView(contentView);
		// The popup wraps its content horizontally, so the width set above decides how wide it is,
		// and it spans the parent's full height.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setWindowAlpha(activity, 0.5f);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
			}
		});

	}
	
	/**
	 * Sets alpha on the activity's whole window; the constructor passes 0.5 and the dismiss
	 * listener passes 1.0.
	 */
	public void setWindowAlpha(Activity activity,float bf){
		WindowManager.LayoutParams params=activity.getWindow().getAttributes();
		params.alpha = bf;
		activity.getWindow().setAttributes(params);
	}
}
