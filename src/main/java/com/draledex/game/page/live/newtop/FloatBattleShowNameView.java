/*
 * Dismissable overlay with a public textView for callers to fill. show adds it to the window once
 * and hide removes it, with shown guarding both so repeats do nothing. While attached, each
 * configuration change resizes its container: landscape to landscapeWidth by landscapeHeight,
 * portrait to the full display size.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class FloatBattleShowNameView extends BaseFloatingView {

    public FloatBattleShowNameView(Context context, int layoutId, final LiveTopView liveTopView) {
        super(context);
        inflate(context,layoutId,this);
        containerLayout= (RelativeLayout) findViewById(R.id.chou_layou);
        dismissLayout= (RelativeLayout) findViewById(R.id.float_chou_diss);
        textView= (TextView) findViewById(R.id.float_chou_text);
        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

    }
    private boolean shown = false;
    public void show() {
        if (shown)
            return;
        if (isLandscape()) {
        }
        super.addToWindow(this);
        shown = true;
    }

    public void hide() {
        if (shown)
            super.removeFromWindow();
        shown = false;
    }

    /**
     * Package-private so other code in the package can set them; they start at 0.
     */
    int landscapeHeight;
    int landscapeWidth;
    private int screenWidth,screenHeight;
    /**
     * Only ORIENTATION_LANDSCAPE gives true; portrait and undefined both give false.
     */
    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        // windowManager here is the one addToWindow stored when the view was shown.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                containerLayout.getLayoutParams().width = landscapeWidth;
                containerLayout.getLayoutParams().height = landscapeHeight;
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                // Example: display metrics of 1080 by 1920 set the container to 1080 wide and 1920
                // high. Orientations other than these two leave its size unchanged.
                containerLayout.getLayoutParams().width = screenWidth;
                containerLayout.getLayoutParams().height = screenHeight;
                break;
        }
    }
    RelativeLayout dismissLayout;
    RelativeLayout containerLayout;
    public TextView textView;
}
