/*
 * Button that repeats a callback while held: a long press starts a background thread that polls
 * isPressed() and posts messages to a Handler, which calls the RepeatListener on the thread that
 * created the button.
 */
package com.draledex.game.widget.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

/**
 * 长按按钮
 */
public class LongClickButton extends Button {
	private RepeatListener listener;
	private long delay;
	private RepeatHandler repeatHandler;

	public LongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongClickButton(Context context) {
		super(context);
		init();
	}

	public LongClickButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		repeatHandler = new RepeatHandler(this);

		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Each long press starts a new thread with its own counter; returning true
				// consumes the long press, so no click follows on release.
				Thread thread = new Thread(new RepeatRunnable());
				thread.start();
				return true;
			}
		});
	}

	/**
	 * 设置重复回调
	 * @param listener 监听器
	 * @param delay 间隔（毫秒）
	 */
	public void setRepeatListener(RepeatListener listener, long delay) {
		this.listener = listener;
		this.delay = delay;
	}

	/**
	 * 设置长按重复回调
	 * @param listener 监听器
	 */
	public void setLongClickRepeatListener(RepeatListener listener) {
		// With 100 ms the thread sleeps 20 ms per tick and notifies every fifth tick, so about
		// every 100 ms.
		setRepeatListener(listener, 100);
	}

	
	/**
	 * 重复回调
	 *
	 */
	public interface RepeatListener {
		void onRepeat();
	}

	private class RepeatRunnable implements Runnable {
		private int count;

		/**
		 * 按住期间每 delay/5 毫秒计一次，每 5 次通知一次监听器
		 */
		public void run() {
			while (isPressed()) {
				count++;
				if (count % 5 == 0) {
					repeatHandler.sendEmptyMessage(1);
				}
				SystemClock.sleep(delay / 5);
			}
		}
	}

	private static class RepeatHandler extends Handler {
		private WeakReference<LongClickButton> buttonRef;

		RepeatHandler(LongClickButton button) {
			// Held weakly so queued messages do not keep the button alive.
			buttonRef = new WeakReference<LongClickButton>(button);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LongClickButton button = buttonRef.get();
			if (button != null && button.listener != null) {
				button.listener.onRepeat(); // 主线程执行
			}
		}
	}
}
