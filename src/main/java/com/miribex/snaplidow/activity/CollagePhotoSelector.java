/*
 * Extends the library photo picker so that, once photos are chosen, it logs an analytics event and
 * turns each picked Uri into its string form. It then opens CommonCollageActivity with that list
 * under the "uris" extra and closes itself. Opening the screen logs a separate event.
 */
package com.miribex.snaplidow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sysphotoselector.PhotoSelectorActivity;

public class CollagePhotoSelector extends PhotoSelectorActivity {
    @Override
    public void onPhotosSelected(List<Uri> selectedPhotos) {
        FirebaseAnalytics.getInstance(this).logEvent("collage_gallery_enter", null);

        dismissProcessDialog();
        ArrayList<String> uris=new ArrayList<String>();
        Intent intent=new Intent(CollagePhotoSelector.this,CommonCollageActivity.class);
        for (int i=0;i<selectedPhotos.size();i++){
            uris.add(selectedPhotos.get(i).toString());
        }
        // With nothing picked it returns before startActivity and finish, so the picker stays on
        // screen.
        if( uris.size() == 0 )
            return;
        intent.putStringArrayListExtra("uris",uris);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this).logEvent("collage_gallery_show", null);
    }
}
