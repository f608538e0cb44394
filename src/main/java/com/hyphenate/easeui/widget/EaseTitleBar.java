/*
 * A horizontal bar whose first child is the back button built in the constructor; ConsumeListTest
 * finds it as child 0, and setLeftLayoutClickListener replaces any listener it had.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The title bar, with a back control on its left.
 */
public class EaseTitleBar extends LinearLayout {
    private final Button leftLayout;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftLayout = new Button(context);
        leftLayout.setText("返回");
        addView(leftLayout);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
}
