/*
 * Marker view type that adds nothing to BaseView.
 */
package com.draledex.game.page.live.normal;

import com.draledex.game.base.view.BaseView;

public interface LiveNormalSimpleView extends BaseView {


}
