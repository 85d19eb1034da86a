package com.miribex.snaplidow.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.lib.util.ScreenUtil;

/**
 * One snap on the photo: its frame's image across the width and the text on it at the frame's
 * top margin; "framenone" (or a frame whose image is missing) is plain text on translucent black.
 * Margins are in pixels as the editor's text input uses them.
 */
public class BestSnapMainLayout extends RelativeLayout {
    public final TextView textView;
    public final int tagTopMargin;
    public final int tagHeight;
    public final int backgroundColor;
    public final boolean hasTagImage;
    public final TagResource tagRes;

    BestSnapMainLayout(Context context, String text, TagResource frame) {
        super(context);
        tagRes = frame;
        Bitmap image = frame == null ? null : frame.getBitmap();
        hasTagImage = image != null && !image.isRecycled();
        int screenWidth = ScreenUtil.getScreenWidth(context);
        if (hasTagImage) {
            tagTopMargin = screenWidth * frame.getTagTopMargin() / frame.getBaseWidth();
            tagHeight = screenWidth * frame.getTagHeight() / frame.getBaseWidth();
            backgroundColor = Color.TRANSPARENT;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The snap keeps its own copy: the editor recycles the images it shows.
            imageView.setImageBitmap(image.copy(Bitmap.Config.ARGB_8888, false));
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, tagHeight));
        } else {
            tagTopMargin = 0;
            tagHeight = ScreenUtil.dip2px(context, 30);
            backgroundColor = Color.parseColor("#88000000");
        }
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(backgroundColor);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = tagTopMargin;
        addView(textView, lp);
    }
}
