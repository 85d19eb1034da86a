/*
 * Home screen with two entry points, each routed through StoragePermissionHelper. Collage opens
 * CollagePhotoSelector, and single photo opens the system picker, whose result goes to
 * SnapLidowMainActivity. onCreate records the first launch in preferences and sets
 * AppConfig.enabled, which CommonCollageActivity checks before building its ad view. BACK opens a
 * confirmation dialog, and the settings button toggles a popup menu.
 */
package com.miribex.snaplidow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.AppConfig;
import com.miribex.snaplidow.rate.RatePrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.io.UriUtil;
import org.cyvirix.lib.prefs.PreferencesUtil;
import org.cyvirix.lib.session.SessionHelper;

/**
 * Home activity 
 */
public class HomeActivity extends BaseActivity {

	private MenuPopupWindow settingPopup;
	View settingButton;
	private boolean isBackHome=false;
	/**
	 * Created and refreshed in onCreate before initViews passes it to the popup, then refreshed
	 * again on each resume.
	 */
	private SessionHelper sessionHelper;

	/**
	 * Flurry event "Home_func" with the pressed button under the key "btn".
	 */
	private void logHomeClick(String s) {
		Map<String, String> clickmap = new HashMap<String, String>();
		clickmap.put("btn", s);
		com.flurry.android.FlurryAgent.logEvent("Home_func", clickmap);
	}

	private boolean popupFlag=false;
	public void initViews(){
		settingButton=findViewById(R.id.img_setting);
		settingButton.setOnClickListener(new SettingClickListener());
		// The badge stays dismissed once feedback has been opened.
		popupFlag=PreferencesUtil.get(this, "feedback_time", "saveValue")!=null;
		settingPopup=new MenuPopupWindow(this,sessionHelper,popupFlag);
		View collageButton=findViewById(R.id.f_collage);
		collageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the permission helper rather than calling openCollage directly.
				StoragePermissionHelper.openCollageWithPermissionCheck(HomeActivity.this);
			}
		});
		View singlePhotoButton=findViewById(R.id.f_single);
		singlePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoragePermissionHelper.pickFromGalleryWithPermissionCheck(HomeActivity.this);
			}
		});
	}

	public void pickFromGallery() {
		logHomeClick("Square");

		FirebaseAnalytics.getInstance(this).logEvent("home_square", null);

		Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Request code 1 is handled in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void openCollage() {
		FirebaseAnalytics.getInstance(this).logEvent("home_collage", null);
		logHomeClick("Collage");

		Intent intent=new Intent(HomeActivity.this,CollagePhotoSelector.class);
		startActivity(intent);
	}

	/**
	 * The ok button finishes the activity; the install button only closes the dialog, as does
	 * tapping outside, since it is cancelable.
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_normal_layout, null);
		builder.setView(dialogView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
		Button installButton = (Button) dialogView.findViewById(R.id.btn_install);
		Button okButton = (Button) dialogView.findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		installButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private Activity getActivity(){
		return  this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled pick, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					// When the picker gives no data Uri but has extras, UriUtil tries to pull one
					// from them; if it is still null, a storage warning is shown and nothing
					// opens.
					if ((uri == null && data.getExtras() != null)||(uri == null && data.getExtras() != null)) {
						uri = UriUtil.fromIntentExtras(data);
					}
					if (uri == null) {
						Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
						return;
					}
					FirebaseAnalytics.getInstance(this).logEvent("square_enter", null);

					Intent editorIntent = new Intent(this, SnapLidowMainActivity.class);
					// The Uri is passed both as the "uri" extra and as intent data.
					editorIntent.putExtra("uri", uri);
					editorIntent.setData(uri);
					startActivity(editorIntent);
				}
				break;
			case 2:
				// Request code 2 opens a fixed file, capture.jpg in the hidden .tmpb folder on
				// external storage, passing it as intent data only.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
				if (uri != null) {
					Intent intent = new Intent(getActivity(), SnapLidowMainActivity.class);
					intent.setData(uri);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		sessionHelper=new SessionHelper(this);
		sessionHelper.refresh();

		initViews();
		isBackHome = getIntent().getBooleanExtra("backhome",false);

		// On first launch, IsFirstIn is absent, so ads are disabled and "no" is stored. Later
		// launches enable them and reset the daily rate count once a day has passed, unless
		// started with backhome, which leaves AppConfig.enabled as it was.
		if (PreferencesUtil.get(this, "Instalens", "IsFirstIn") == null) {
			AppConfig.enabled = false;
			PreferencesUtil.put(this, "Instalens", "IsFirstIn", "no");
		} else {
			if (!isBackHome) {
				AppConfig.enabled = true;
				if (RatePrefs.isDayPassed(this)) {
					RatePrefs.resetDayShowCount(this);
				}
			}
		}

		FirebaseAnalytics.getInstance(this).logEvent("home_show", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK always asks before exiting and is consumed; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("NeedOnRequestPermissionsResult")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		StoragePermissionHelper.onPermissionsResult(this,requestCode,grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sessionHelper.refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Shows the settings popup below the button, or hides it if already showing.
	 */
	class SettingClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(settingPopup.isShowing()){
				settingPopup.dismiss();
			}else{
				settingPopup.showAsDropDown(v, 0, 0);
			}
		}
	}
}
