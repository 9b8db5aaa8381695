/*
 * Fills the old match activity's list and title fields from the source view tree and clears them
 * again on unbind. No listeners are attached, so unbind only nulls fields.
 */
package com.draledex.game.page.live.play.PlayObMatch_old;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PlayHObMatchOldBinding<T extends PlayHObMatchActivity_old> implements Unbinder {
  protected T target;

  public PlayHObMatchOldBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Throws if the id is missing or of another type; the quoted text names the field in that
    // error.
    target.competition_list = finder.findRequiredViewAsType(source, R.id.competition_list, "field 'competition_list'", ListView.class);
    target.text_title = finder.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.competition_list = null;
    target.text_title = null;

    this.target = null;
  }
}
