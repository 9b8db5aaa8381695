/*
 * Puts a given view into the child slot of an original view's parent, reusing the original's
 * layout params, and can put the original back. The parent, slot index and params are captured
 * lazily on the first show or restore, while the original is still attached.
 */
package com.draledex.game.widget.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewReplacer implements ViewSwitcher {
	private View original;
	private ViewGroup parent;
	private View current;
	private int index;
	private ViewGroup.LayoutParams layoutParams;

	public ViewReplacer(View original) {
		this.original = original;
	}

	/**
	 * 获取原始View所在的父容器和在父容器中的位置
	 */
	private void captureOriginal() {
		// 获取原始View相关参数
		layoutParams = original.getLayoutParams();
		// A detached original falls back to the root view's android.R.id.content container.
		if (original.getParent() != null) {
			parent = (ViewGroup) original.getParent();
		} else {
			// 无父容器时使用根视图的content容器
			parent = (ViewGroup) original.getRootView().findViewById(android.R.id.content);
		}

		// 获取该View在父容器中的位置
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (original == parent.getChildAt(i)) {
				index = i;
				break;
			}
		}
		current = original;
	}

	@Override
	public void restore() {
		show(original);
	}

	@Override
	public void show(View target) {
		if (parent == null) {
			captureOriginal();
		}
		current = target;

        ViewGroup targetParent = (ViewGroup) target.getParent();
		// Showing the view that already sits in the slot changes nothing. Otherwise the target is
		// first detached from any old parent, because addView throws on a view that already has
		// one.
		if (parent.getChildAt(index) != target) {
			if (targetParent != null){
				targetParent.removeView(target);
			}
			parent.removeViewAt(index);
			parent.addView(target, index, layoutParams);
		}
	}

	@Override
	public View inflate(int layoutId) {
		// The layout is inflated with no root, so its own root layout params are dropped and show
		// applies the original's params instead.
		return LayoutInflater.from(original.getContext()).inflate(layoutId, null);
	}
}
