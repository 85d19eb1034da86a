package org.cyvirix.lib.bitmap.output.share;

import android.content.Context;

import org.cyvirix.sysutillib.R;

/** The text sent along with a shared picture: "made with" and the app's name. */
public class ShareText {

    public static String getShareText(Context context) {
        return context.getString(R.string.tag_made_with) + " " + context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
