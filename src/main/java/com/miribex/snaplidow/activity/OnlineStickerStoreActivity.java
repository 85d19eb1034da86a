package com.miribex.snaplidow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.miribex.libsticker.a.b;

import java.io.File;

/**
 * The sticker store of a store function ("functionName" extra). For now it lists the sticker
 * groups already downloaded for that function; the editors show them as tabs of the sticker bar.
 */
public class OnlineStickerStoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Downloaded sticker groups:");
        String function = getIntent().getStringExtra("functionName");
        String[] groups = function == null ? null : new File(b.getRoot(this), function).list();
        if (groups == null || groups.length == 0) {
            text.append("\nnone");
        } else {
            for (String group : groups) {
                text.append('\n').append(group);
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
