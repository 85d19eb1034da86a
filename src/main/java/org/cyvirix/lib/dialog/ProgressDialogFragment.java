package org.cyvirix.lib.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.cyvirix.sysutillib.R;

/**
 * Busy dialog: the spinning progress_custom layout with the message from the "text" argument
 * (the "processing" text when none is given). It cannot be cancelled by the user.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Progress);
        dialog.setContentView(R.layout.progress_custom);
        String text = getArguments() != null ? getArguments().getString("text") : null;
        TextView message = (TextView) dialog.findViewById(R.id.message);
        if (message != null) {
            message.setText(text != null ? text : getString(R.string.dlg_processing));
        }
        ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
        if (spinner != null) {
            spinner.setBackgroundResource(R.drawable.process_dlg_anim);
            Drawable anim = spinner.getBackground();
            if (anim instanceof AnimationDrawable) {
                ((AnimationDrawable) anim).start();
            }
            spinner.setVisibility(View.VISIBLE);
        }
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
