/*
 * Binds the ListView with id list into a MsgFragment's lv_play_message field when constructed.
 * unbind clears that field and drops the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class MsgFragmentUnbinder<T extends MsgFragment> implements Unbinder {
  protected T target;

  public MsgFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.lv_play_message = finder.findRequiredViewAsType(source, R.id.list, "field 'lv_play_message'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_play_message = null;

    this.target = null;
  }
}
