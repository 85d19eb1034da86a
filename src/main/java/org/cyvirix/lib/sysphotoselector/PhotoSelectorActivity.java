/*
 * Opens the system content picker for several images, collects the returned URIs and passes them
 * to the subclass. The URIs come from the result's clip data, or else from its single data URI.
 * onCreate sets a one-label screen whose tap reopens the picker, and it opens the picker itself
 * only on first creation. onActivityResult ignores other request codes, cuts the list to the
 * limit, shows the busy dialog and then calls the subclass.
 */
package org.cyvirix.lib.sysphotoselector;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.activity.BaseActivity;

/**
 * Lets the user choose up to 9 photos with the system picker (opened at once, and again from the
 * screen's button), then hands them to onPhotosSelected with the busy dialog showing; a cancelled
 * pick hands over an empty list.
 */
public abstract class PhotoSelectorActivity extends BaseActivity {
    /**
     * Matched in onActivityResult, so results of other requests started from this activity are
     * ignored.
     */
    private static final int REQUEST_PICK = 1;
    private static final int MAX_PHOTOS = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView choose = new TextView(this);
        choose.setText("Choose photos");
        choose.setGravity(Gravity.CENTER);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });
        setContentView(choose);
        // After recreation, such as a rotation, the state bundle is non-null and the earlier
        // pick's result still arrives, so the picker is not opened a second time.
        if (savedInstanceState == null) {
            openPicker();
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Pickers that honour this return several items in ClipData; others return one URI through
        // getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // The single-URI fallback is used only when the clip data gave nothing, so one photo
            // is never added twice when a picker fills both.
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // For example, 12 picked photos keep the first 9 and show the toast; the copy keeps only
        // those 9, not a view onto all 12.
        if (uris.size() > MAX_PHOTOS) {
            uris = new ArrayList<Uri>(uris.subList(0, MAX_PHOTOS));
            Toast.makeText(this, "At most " + MAX_PHOTOS + " photos", Toast.LENGTH_SHORT).show();
        }
        // This also runs on a cancelled pick with an empty list, so the subclass must dismiss the
        // dialog in every case.
        showProcessDialog();
        onPhotosSelected(uris);
    }

    /** The chosen photos (maybe none); the busy dialog is showing. */
    public abstract void onPhotosSelected(List<Uri> photos);
}
