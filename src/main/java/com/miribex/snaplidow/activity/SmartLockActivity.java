/*
 * Settings screen with one switch whose state is stored as "on" or "off" through PreferencesUtil
 * under charge_lock_config and config_switch. Turning the switch on is stored at once. Turning it
 * off opens a confirm dialog built from one reused inflated view; only OK stores "off", while the
 * no button or cancelling turns the switch back on. A background image loaded from assets is
 * recycled when the user leaves through the back control or when the activity is destroyed.
 */
package com.miribex.snaplidow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.miribex.snaplidow.R;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.prefs.PreferencesUtil;

public class SmartLockActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat chargeSwitch;
    private Dialog dialog;
    private ImageView backgroundView, warningIcon;
    private Bitmap backgroundBitmap;
    private View dialogView;
    private boolean switchOffPending = false;

    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.iv_smartcharge_bg);
        this.backgroundBitmap = BitmapLoader.loadFromAssets(getResources(), "img_smart_charge.webp");
        this.backgroundView.setImageBitmap(this.backgroundBitmap);
        View backView = findViewById(R.id.ly_setting_top_back);
        backView.setOnClickListener(this);
        this.chargeSwitch = (SwitchCompat) findViewById(R.id.switch_charge_lock);
        // The switch is set before the listener is attached, so restoring the stored state writes
        // nothing and opens no dialog; any value other than "on", including none, shows it off.
        this.chargeSwitch.setChecked("on".equals(PreferencesUtil.get(this, "charge_lock_config", "config_switch")));
        this.chargeSwitch.setOnCheckedChangeListener(this);
        // Inflated once and reused by every confirm dialog that onCheckedChanged builds.
        this.dialogView = View.inflate(this, R.layout.dialog_smart_off, null);
        this.warningIcon = (ImageView) this.dialogView.findViewById(R.id.iv_waring);
        this.dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only here is "off" written; until then the stored value stays "on" while the
                // switch shows off.
                PreferencesUtil.put(SmartLockActivity.this, "charge_lock_config", "config_switch", "off");
                SmartLockActivity.this.switchOffPending = false;
                if (SmartLockActivity.this.dialog != null) {
                    SmartLockActivity.this.dialog.dismiss();
                }
            }
        });
        this.dialogView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the switch back on re-enters onCheckedChanged with true, which stores
                // "on" again.
                SmartLockActivity.this.switchOffPending = true;
                SmartLockActivity.this.chargeSwitch.setChecked(true);
                if (SmartLockActivity.this.dialog != null) {
                    SmartLockActivity.this.dialog.dismiss();
                }
            }
        });
    }

    /**
     * Switching on is saved at once. Switching off only opens the confirm dialog and leaves the
     * stored value unchanged until OK is tapped; closing the dialog any other way turns the switch
     * back on.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PreferencesUtil.put(this, "charge_lock_config", "config_switch", "on");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Without a dialog view the switch stays off, but the stored value is not changed.
        if (this.dialogView == null) {
            return;
        }
        // The reused view may still sit in the previous dialog's content, and a view with a parent
        // cannot be added again.
        ViewGroup viewGroup = (ViewGroup) this.dialogView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        builder.setView(this.dialogView);
        // This covers back or a tap outside. OK and the no button call dismiss, which does not
        // fire the cancel listener.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                SmartLockActivity.this.chargeSwitch.setChecked(true);
            }
        });
        // A new dialog is built for each off request and replaces the field that the button
        // handlers and onDestroy dismiss.
        this.dialog = builder.create();
        this.dialog.show();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ly_setting_top_back) {
            finish();
            // The background is released here as well as in onDestroy; once the field is null, the
            // later check there skips the recycle.
            this.backgroundView.setImageBitmap(null);
            if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
                this.backgroundBitmap.recycle();
                this.backgroundBitmap = null;
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e("activity", "SmartLockActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_lock);
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a still-open dialog from outliving its activity window.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.warningIcon.setImageBitmap(null);
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
    }

    protected void onResume() {
        super.onResume();
    }
}
