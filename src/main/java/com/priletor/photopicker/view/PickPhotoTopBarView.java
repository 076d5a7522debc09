/*
 * Inflates the picker's title bar and keeps its three text views; the left one does nothing until
 * bindActivity wires it to finish the given activity.
 */
package com.priletor.photopicker.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priletor.photopicker.R;

/**
 * The picker's title bar: a back entry on the left, the title in the middle and a text action on
 * the right.
 */
public class PickPhotoTopBarView extends FrameLayout {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    public PickPhotoTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this FrameLayout, so the lookups below search the new children.
        inflate(context, R.layout.__picker_view_titlebar, this);
        tvLeft = (TextView) findViewById(R.id.__picker_tv_left);
        tvTitle = (TextView) findViewById(R.id.__picker_tv_title);
        tvRight = (TextView) findViewById(R.id.__picker_tv_right);
    }

    public void bindActivity(final Activity activity) {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * PhotoPickerFragment also reaches this view by its id to show the chosen album's name.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
