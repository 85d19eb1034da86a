/*
 * Inflates an ad card layout into this RelativeLayout, keeps references to its name, icon,
 * description, image and button views, and starts with the ad container hidden. Each constructor
 * stores the context and runs initViews, then initData, so the child views exist as soon as
 * construction returns. Clicking the delete button, which setBtnDelete makes visible, calls
 * onDeleteClicked and then hides the container again.
 */
package com.miribex.snaplidow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.snaplidow.R;

public class viewDuAdNative extends RelativeLayout {


    public viewDuAdNative(Context context) {
        super(context);
        this.context = context;
        initViews();
        initData();
    }

    public viewDuAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initData();
    }

    public viewDuAdNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initData();
    }

    private Context context;
    private int pid = -1;
    public OnNativeLoadAllCompleteListener nativeLoadAllCompleteListener;
    private RelativeLayout bigAd;
    private TextView cardName;
    private ImageView cardIcon;
    private TextView cardDes;
    private ImageView cardImage;
    private TextView cardBtn;
    private FrameLayout adContainer;
    private ImageView deleteButton;


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the layout's views as children of this view,
        // which is why the findViewById calls below can find them by id.
        inflater.inflate(R.layout.view_duad_native, this, true);
        adContainer = findViewById(R.id.ad_container);
        bigAd = findViewById(R.id.big_ad);
        cardName = findViewById(R.id.card_name);
        cardIcon = findViewById(R.id.card_icon);
        cardDes = findViewById(R.id.card__des);
        cardImage = findViewById(R.id.card_image);
        cardBtn = findViewById(R.id.card_btn);
        deleteButton = findViewById(R.id.ad_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
                // INVISIBLE rather than GONE keeps the container's space in the layout, so hiding
                // the ad does not shift surrounding views.
                adContainer.setVisibility(View.INVISIBLE);
            }
        });
        // The container starts invisible, so the card takes its space but shows nothing right
        // after inflation.
        adContainer.setVisibility(View.INVISIBLE);

    }

    private void initData() {
    }


    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener nativeLoadAllCompleteListener) {
        this.nativeLoadAllCompleteListener = nativeLoadAllCompleteListener;
    }

    public void setPID(int PID) {
        pid = PID;
    }

    public void onDeleteClicked() {
    }

    /**
     * The click handler was already wired in initViews, so showing the button is all that is
     * needed to make deletion work.
     */
    public void setBtnDelete() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    public interface OnNativeLoadAllCompleteListener {
    }
}
