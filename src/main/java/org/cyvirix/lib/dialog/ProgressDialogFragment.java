package org.cyvirix.lib.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.cyvirix.sysutillib.R;

/**
 * Busy dialog: the spinning progress_custom layout with the message from the "text" argument.
 * It cannot be cancelled by the user.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Progress);
        dialog.setContentView(R.layout.progress_custom);
        ((TextView) dialog.findViewById(R.id.message)).setText(requireArguments().getString("text"));
        ImageView spinner = dialog.findViewById(R.id.spinnerImageView);
        spinner.setBackgroundResource(R.drawable.process_dlg_anim);
        ((AnimationDrawable) spinner.getBackground()).start();
        setCancelable(false);
        return dialog;
    }
}
