/*
 * Binds two required views of NewPlayHObMatchActivity into its fields when the binding is
 * constructed, and nulls them again on unbind. It attaches no click handlers, so unbind has only
 * fields to clear.
 */
package com.draledex.game.page.live.play.competition;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class NewPlayHObMatchActivityBinding<T extends NewPlayHObMatchActivity> implements Unbinder {
  protected T target;

  public NewPlayHObMatchActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.competition_list = finder.findRequiredViewAsType(source, R.id.competition_list, "field 'competition_list'", ListView.class);
    target.text_title = finder.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call sets target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.competition_list = null;
    target.text_title = null;

    this.target = null;
  }
}
