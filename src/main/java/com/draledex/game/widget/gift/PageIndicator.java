/*
 * Draws one small dot per page into a LinearLayout and highlights the dot of the selected page.
 * The constructor adds the dots straight away, so the container should be emptied beforehand, and
 * setSelected needs an index below the page count.
 */
package com.draledex.game.widget.gift;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class PageIndicator {

    private int count;
    private Context context;
    private LinearLayout container;
    private TextView dot;
    private TextView[] dots;
    private int selectedIcon = R.mipmap.radio_sel;
    private int normalIcon = R.mipmap.radio;
    private int selectedIndex = 0;

    public PageIndicator(Context context, LinearLayout container, int count) {
        this.context = context;
        this.count = count;
        this.container = container;
        createDots();
    }

    void createDots() {
        dots = new TextView[count];
        // Every dot shares one 15x15 layout with a margin of 6 on each side; dot 0 starts
        // highlighted.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(15, 15);
        param.setMargins(6, 0, 6, 0);
        for (int i = 0; i < count; i++) {
            dot = new TextView(context);
            dot.setLayoutParams(param);
            dot.setPadding(2, 2, 2, 0);
            dots[i] = dot;
            if (i == 0) {
                dots[i].setBackgroundResource(R.mipmap.radio_sell);
            } else {
                dots[i].setBackgroundResource(R.mipmap.radio);
            }
            container.addView(dots[i]);
        }
    }

    public void setSelected(int i) {
        // After the loop, dot i carries the highlighted background and every other dot the normal
        // one; for example, i=1 of 3 gives normal, highlighted, normal.
        for (int j = 0; j < dots.length; j++) {
            dots[i].setBackgroundResource(R.mipmap.radio_sell);
            if (i != j) {
                dots[j].setBackgroundResource(R.mipmap.radio);
            }
        }
    }
}
