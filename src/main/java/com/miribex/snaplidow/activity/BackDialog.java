/*
 * Builds a back-confirmation dialog from one inflated layout whose OK and close controls report to
 * a BackDialogListener and log a Flurry "backEvent". The view is inflated once in the constructor
 * and reused. Each show() detaches it from any earlier parent, hides the close icon, shows the
 * install button and wraps it in a new Dialog. setListener must be called before OK or the close
 * icon is tapped, since both handlers call the listener directly.
 */
package com.miribex.snaplidow.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.snaplidow.R;

import java.util.HashMap;
import java.util.Map;

public class BackDialog {
    public BackDialogListener listener;
    private Context context;
    private Dialog dialog;
    private View dialogView;
    private Button installButton;
    private FrameLayout nativeAdLayout;
    private ImageView closeIcon;

    public interface BackDialogListener {
        void onBackCancelled();

        void onBackConfirmed();
    }

    public BackDialog(Context context) {
        this.context = context;
        initViews();
    }

    protected void initViews() {
        try {
            this.dialogView = View.inflate(this.context, R.layout.dialog_back, null);
            this.installButton = (Button) this.dialogView.findViewById(R.id.btn_install);
            this.closeIcon = (ImageView) this.dialogView.findViewById(R.id.no);
            // The install button starts hidden here; show() makes it visible and hides the close
            // icon instead.
            this.installButton.setVisibility(View.GONE);
            this.nativeAdLayout = (FrameLayout) this.dialogView.findViewById(R.id.ly_home_nativead);
            // OK dismisses and then reports confirmation; if logging or dismissal throws, the
            // catch repeats the dismiss and still calls onBackConfirmed.
            this.dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Map<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("backEvent", "ok_click");
                        com.flurry.android.FlurryAgent.logEvent("backEvent", eventParams);
                        dialog.dismiss();
                        listener.onBackConfirmed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        listener.onBackConfirmed();
                    }
                }
            });
            // R.id.no is the same view held in closeIcon. The dialog field is set only by show(),
            // hence the null check before dismissing.
            this.dialogView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    listener.onBackCancelled();
                    Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("backEvent", "no_click");
                    com.flurry.android.FlurryAgent.logEvent("backEvent", eventParams);
                }
            });
            // The install button only dismisses and logs; it does not notify the listener.
            this.dialogView.findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("backEvent", "no_click");
                    com.flurry.android.FlurryAgent.logEvent("backEvent", eventParams);
                }
            });
            this.nativeAdLayout.setVisibility(View.INVISIBLE);

        } catch (Throwable e) {
        }
    }

    public void setListener(BackDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A view that still has a parent cannot be set as another dialog's content, so the old
        // parent is emptied first.
        ViewGroup viewGroup = (ViewGroup) this.dialogView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        this.closeIcon.setVisibility(View.GONE);
        this.installButton.setVisibility(View.VISIBLE);

        // A new Dialog is made on every call, and the field is replaced so the click handlers
        // dismiss the latest one.
        this.dialog = new Dialog(this.context, R.style.BackDialogTheme);
        this.dialog.setContentView(this.dialogView);
        try {
            // getIdentifier returns 0 when the theme has no title divider; findViewById then gives
            // null and the resulting exception is caught, so the dialog still shows.
            int titleDividerId = this.dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            Log.e("dddddd", "ddddd");
            View titleDivider = this.dialog.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.dialog.show();

    }
}
