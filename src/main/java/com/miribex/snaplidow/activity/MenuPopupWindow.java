/*
 * Builds a 210dp-wide dropdown menu from the menu_popwindow layout and wires each row to an
 * action: a rating dialog, feedback through the MenuCallback, opening a profile in Instagram or a
 * browser, sharing a text, and starting AboutActivity. The constructor must call initViews before
 * setContentView, because menuView only exists once the layout is inflated. The warnDismissed flag
 * passed in decides whether the warning icon starts hidden. The feedback row hides the icon and
 * sets the flag, but the flag lives only in this instance, so a new popup shows the icon again
 * unless its caller passes true.
 */
package com.miribex.snaplidow.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;

import org.cyvirix.lib.callback.MenuCallback;
import org.cyvirix.lib.prefs.PreferencesUtil;
import org.cyvirix.lib.rate.dialog.RateDialog;
import org.cyvirix.lib.share.ShareHelper;
import org.cyvirix.lib.util.ScreenUtil;

public class MenuPopupWindow extends PopupWindow {

    /**
     * Host activity, used for inflating, for string resources and as the context that starts every
     * intent and dialog here.
     */
    private Activity activity;

    private FrameLayout menuView;
    private TableRow adjustUsRow;
    private TableRow feedbackRow;
    private TableRow followUsRow;
    private TableRow shareRow;
    private TableRow smartChargeRow;
    private TableRow aboutRow;
    private ImageView warnImage;
    private ImageView chargeImage;

    private LayoutInflater inflater;

    private MenuCallback callback;

    /**
     * When true, img_warn is INVISIBLE; it comes from the constructor and the first feedback click
     * turns it to true.
     */
    private boolean warnDismissed = false;

    public MenuPopupWindow(Activity activity, MenuCallback callback, boolean warnDismissed) {

        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.warnDismissed = warnDismissed;

        //加载布局
        initViews();
        // 设置弹出窗体的View
        this.setFocusable(true);
        // Focusable plus outside-touchable lets taps outside the window and key events reach the
        // popup, so it can close itself.
        this.setOutsideTouchable(true);
        this.setContentView(menuView);
        // 设置弹出窗体的宽
        this.setWidth(ScreenUtil.dip2px(activity, 210f));
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Inflates menu_popwindow with no parent, looks up each row by id and attaches its click
     * action; the warn icon's starting visibility is applied last, from warnDismissed.
     */
    public void initViews() {
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        menuView = (FrameLayout) inflater.inflate(
                R.layout.menu_popwindow, null);

        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        // A menu-key press while the popup is showing closes it, so the menu key toggles it shut.
        // The listener returns false, so the key event is not consumed and other handlers still
        // receive it.
        menuView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //监听菜单键
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (MenuPopupWindow.this.isShowing()) {
                            dismiss();
                        }
                    }
                }
                return false;
            }
        });

        adjustUsRow = (TableRow) menuView.findViewById(R.id.adjust_us);

        adjustUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new RateDialog with localized title, message and button
                // texts; nothing keeps a reference to it after show.
                RateDialog fiveStarDialog = new RateDialog(activity);
                fiveStarDialog.setMessage(activity.getString(R.string.rate_msg));
                fiveStarDialog.setPositiveText(activity.getString(R.string.rate_ok));
                fiveStarDialog.setNegativeText(activity.getString(R.string.rate_dismiss));
                fiveStarDialog.setTitle(activity.getString(R.string.rate_title));
                fiveStarDialog.show();
            }
        });


        feedbackRow = (TableRow) menuView.findViewById(R.id.feedback_us);
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the warning icon on the first feedback click only. warnImage is assigned
                // at the end of initViews, but clicks arrive after inflation is done, so by then
                // it is set.
                if (!warnDismissed) {
                    if (warnImage != null) {
                        warnImage.setVisibility(View.INVISIBLE);
                    }
                    warnDismissed = true;
                }

                // Writes a marker under feedback_time/saveValue only when no value is stored yet,
                // so later clicks leave the stored value as it is.
                if (PreferencesUtil.get(SnapLidowApplication.getAppContext(), "feedback_time", "saveValue") == null) {
                    PreferencesUtil.put(SnapLidowApplication.getAppContext(), "feedback_time", "saveValue", "Opend");
                }

                // What feedback actually does is left to the MenuCallback passed to the
                // constructor.
                callback.onFeedbackSelected();
            }
        });

        followUsRow = (TableRow) menuView.findViewById(R.id.follow_us);
        followUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/example_studio");

                // With the Instagram app installed, the view intent is pinned to its package so
                // the profile opens there. If that launch throws, the same URI is started again
                // without a package so any app that handles it can open it. Without the app, the
                // plain view intent is used directly.
                if (ShareHelper.isInstagramInstalled(activity)) {
                    try {
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri).setData(Uri.parse("http://instagram.com/_u/example_studio"));
                        likeIng.setPackage("com.instagram.android");
                        activity.startActivity(likeIng);
                    } catch (Exception ex) {
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(likeIng);
                    }
                } else {
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(likeIng);
                }
            }
        });


        shareRow = (TableRow) menuView.findViewById(R.id.share_us);
        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share text joins the app name, the home_mirror_title string and a store link
                // into one line; app_name also serves as the share title.
                Resources rs = activity.getResources();
                String title = rs.getString(R.string.app_name);
                String content = rs.getString(R.string.home_mirror_title);
                String shareUrl = rs.getString(R.string.app_name) + ":" + content + ".get it from Google play：" + " https://play.google.com/store/apps/details?id=com.example.photoapp";
                ShareHelper.shareText(activity, null, title, shareUrl);
            }
        });

        chargeImage = (ImageView) menuView.findViewById(R.id.image_charge);

        smartChargeRow = (TableRow) menuView.findViewById(R.id.nav_smartcharge);
        smartChargeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        aboutRow = (TableRow) menuView.findViewById(R.id.about_tip);
        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts AboutActivity from the host activity; this handler does not dismiss the
                // popup.
                Intent intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
            }
        });

        // This lookup runs after all listeners are attached; the feedback listener only reads
        // warnImage when clicked, after this assignment.
        warnImage = (ImageView) menuView.findViewById(R.id.img_warn);
        if (warnDismissed) {
            warnImage.setVisibility(View.INVISIBLE);
        }

    }
}
