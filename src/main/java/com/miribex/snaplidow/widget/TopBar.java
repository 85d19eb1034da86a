/*
 * Bar that inflates view_top_bar as its single child across the full width and shows the
 * share_text label. switchToNextIcon swaps the btShare image for the xml_top_next drawable and
 * hides that label.
 */
package com.miribex.snaplidow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.snaplidow.R;

public class TopBar extends LinearLayout {


    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public TopBar(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        //set the parent layout
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A parent that adds this view with its own params will replace these.
        setLayoutParams(lp);

        //set child layout
        View child = LayoutInflater.from(context).inflate(
                R.layout.view_top_bar, null);
        addView(child, lp);

        findViewById(R.id.share_text).setVisibility(VISIBLE);

    }

    public void switchToNextIcon() {
        ImageView next = findViewById(R.id.btShare);
        next.setImageResource(R.drawable.xml_top_next);
        next.invalidate();
        // INVISIBLE keeps the label's space, so the button does not move.
        findViewById(R.id.share_text).setVisibility(INVISIBLE);

    }

}
