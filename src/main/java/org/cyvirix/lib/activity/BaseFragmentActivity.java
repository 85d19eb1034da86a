package org.cyvirix.lib.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.cyvirix.lib.dialog.ProgressDialogFragment;
import org.cyvirix.sysutillib.R;

/** Base of the library's screens: a busy dialog shown while work runs. */
public class BaseFragmentActivity extends FragmentActivity {
    private ProgressDialogFragment processDialog;

    /** Shows the busy dialog unless it is already up; after the state was saved nothing is shown. */
    public void showProcessDialog() {
        if (processDialog != null || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        processDialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", getString(R.string.dlg_processing));
        processDialog.setArguments(args);
        processDialog.show(getSupportFragmentManager(), "process");
    }

    public void dismissProcessDialog() {
        if (processDialog != null) {
            processDialog.dismissAllowingStateLoss();
            processDialog = null;
        }
    }
}
