/*
 * Builds a two-button rate prompt on AlertDialog, where callers pass only the button labels;
 * either button also closes the dialog, as AlertDialog buttons do after their listener runs.
 */
package org.cyvirix.lib.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** "Rate us" text dialog: the positive button opens the store page, the negative one dismisses. */
public class RateDialog extends AlertDialog {
    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setPositiveText(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new StorePage is made on each click, from the activity kept by the
                // constructor.
                new org.cyvirix.lib.StorePage(activity).open();
            }
        });
    }

    public void setNegativeText(String text) {
        // The cast picks the listener overload of setButton; with a null listener, the button only
        // dismisses the dialog.
        setButton(BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
    }
}
