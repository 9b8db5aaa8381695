/*
 * Shows one page of a help pager. newInstance packs an image resource id and the page position
 * into the arguments, and onCreate reads them back. onCreateView then draws the image and picks an
 * enter-button picture by position. Only position 2 gets a click handler, which asks the hosting
 * MainFragmentActivity to hide the help pager, so the fragment must be hosted by that activity.
 */
package com.draledex.game.page.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draledex.game.R;

public class HelpFragment extends Fragment {

	private int itemResId;
	private int position;

	private ImageView image;
	private ImageView enterView;

	/**
	 * Arguments are used instead of constructor parameters so the values survive the fragment
	 * being recreated.
	 */
	public static Fragment newInstance(int item, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("help_item", item);
		bundle.putInt("help_position",position);
		HelpFragment f = new HelpFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemResId = getArguments().getInt("help_item");
		position = getArguments().getInt("help_position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_help_info, container, false);

		image = (ImageView) layout.findViewById(R.id.image);
		enterView = (ImageView) layout.findViewById(R.id.enter);
		image.setImageResource(itemResId);
		// Positions other than 0, 1 or 2 leave the enter view with whatever the layout sets.
		if (position == 0) {
			enterView.setImageResource(R.mipmap.ic_help_enter1);
		}else if (position == 1){
			enterView.setImageResource(R.mipmap.ic_help_enter2);
		}else if (position == 2){
			enterView.setImageResource(R.mipmap.ic_help_enter);
		}

		if (position == 2){
			enterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
					mainFragmentActivity.hideHelpPager();
				}
			});
		}


		return layout;
	}
}
