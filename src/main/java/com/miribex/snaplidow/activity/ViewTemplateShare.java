/*
 * Share bar that inflates view_share into itself and turns taps on its six tiles into option
 * numbers for a ShareOpListener: ly_instagram 1, ly_facebook 2, ly_twitter 3, ly_whatsapp 4,
 * ly_email 5, ly_more 6. Taps made before a listener is set are ignored. ShareActivity's switch
 * depends on these numbers, so a change on one side must be matched on the other.
 */
package com.miribex.snaplidow.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.snaplidow.R;

public class ViewTemplateShare extends LinearLayout {

    private FrameLayout instagramLayout;
    private FrameLayout facebookLayout;
    private FrameLayout twitterLayout;
    private FrameLayout whatsappLayout;
    private FrameLayout emailLayout;
    private FrameLayout moreLayout;

    private ShareOpListener listener;

    /**
     * The option argument is one of the tile numbers 1 to 6.
     */
    public interface ShareOpListener {
        void onShareOptionSelected(int option);
    }

    public ViewTemplateShare(Context context) {
        super(context);
        initViews(context);
    }

    public ViewTemplateShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, and the view's own
        // context is used rather than the parameter.
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below find them.
        mInflater.inflate(R.layout.view_share, this, true);

        instagramLayout = (FrameLayout) findViewById(R.id.ly_instagram);
        instagramLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOptionSelected(1);
                }
            }
        });

        facebookLayout = (FrameLayout) findViewById(R.id.ly_facebook);
        facebookLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOptionSelected(2);
                }
            }
        });

        twitterLayout = (FrameLayout) findViewById(R.id.ly_twitter);
        twitterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOptionSelected(3);
                }
            }
        });

        whatsappLayout = (FrameLayout) findViewById(R.id.ly_whatsapp);
        whatsappLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOptionSelected(4);
                }
            }
        });

        emailLayout = (FrameLayout) findViewById(R.id.ly_email);
        emailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOptionSelected(5);
                }
            }
        });

        moreLayout = (FrameLayout) findViewById(R.id.ly_more);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOptionSelected(6);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes the tiles ignore taps.
     */
    public void setOnShareOpListener(ShareOpListener listener) {
        this.listener = listener;
    }
}
