/*
 * Holds a context and a view that subclasses build in initView; getView returns it.
 */
package com.draledex.game.base;

import android.content.Context;
import android.view.View;

public class ViewContainer {
    protected Context context;

    protected View view;

    public ViewContainer(Context context) {
        this.context = context;
    }

    protected void initView() {


    }


    public View getView() {
        return view;
    }


}
