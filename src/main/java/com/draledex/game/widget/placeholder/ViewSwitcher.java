package com.draledex.game.widget.placeholder;

import android.view.View;

/**
 * 界面切换
 */
public interface ViewSwitcher {
	/** 恢复最初状态的View */
	void restore();

	/** 切换成目标View */
	void show(View target);

	/** 加载布局并返回对应的View */
	View inflate(int layoutId);
}
