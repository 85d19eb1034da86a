/*
 * Builds the about screen in code with no layout file: a vertical, centred column with the app
 * name in 24 sp text above a line with the installed version name, which is read from the package
 * manager for this app's own package.
 */
package com.miribex.snaplidow.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.snaplidow.R;

/** About screen: the app's name and version, its views built in code. */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(24f);
        layout.addView(name);
        TextView version = new TextView(this);
        try {
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the version line shows a question
            // mark instead of onCreate failing.
            version.setText("Version ?");
        }
        layout.addView(version);
        setContentView(layout);
    }
}
