/*
 * Runs a sticker store screen that lists the server's sticker groups and installs the one the user
 * taps. onCreate picks the target folder from the sticker library root and the "functionName"
 * extra, builds a title, a message line and a list, and starts loadGroups. Group names are fetched
 * from the server's "list" path on a background thread and handed to the UI thread by show, which
 * owns the list behind the adapter. A tap on a row starts download, which unpacks the group's zip
 * into a staging folder, checks it and renames it into folder, while the loading set marks rows in
 * progress. Every server call goes through open.
 */
package com.miribex.snaplidow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.libsticker.StickerLibrary;
import com.miribex.snaplidow.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cyvirix.lib.onlinestore.resource.OnlineMaterialRes;
import org.cyvirix.lib.prefs.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * The sticker store of a store function ("functionName" extra): lists the sticker groups the
 * material server offers, downloads a chosen group's archive and unpacks it into the function's
 * folder of the sticker library, where the editors' sticker bars find it. The server address is
 * the string material_server_url, overridden by the value of that key in the "store" preferences.
 * Returns RESULT_OK once a group was downloaded.
 */
public class OnlineStickerStoreActivity extends Activity {
    static final String PREFS = "store";
    static final String KEY_SERVER = "material_server_url";

    /**
     * Backing list of the adapter; it is changed only inside show's UI-thread runnable, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<String> groups = new ArrayList<>();
    /**
     * Names whose download is running; they are added and removed on the UI thread and read by
     * getView to label rows.
     */
    private final Set<String> loading = new HashSet<>();
    /**
     * Folder for this store function's groups, with one subfolder per group name.
     */
    private File folder;
    private TextView message;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = new File(StickerLibrary.getRoot(this), getIntent().getStringExtra("functionName"));
        int pad = ScreenUtil.dip2px(this, 12);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(R.string.store_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, pad, pad, pad);
        layout.addView(title);
        message = new TextView(this);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(pad, 0, pad, pad);
        // The listener stays set after a successful load as well, so a tap on the message then
        // refreshes the list.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGroups();
            }
        });
        layout.addView(message);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                String name = groups.get(position);
                // A running download takes precedence over an installed copy, so a group being
                // fetched again shows as loading, not done.
                int state = loading.contains(name) ? R.string.store_state_loading
                        : isDownloaded(name) ? R.string.store_state_done : R.string.store_state_get;
                // For example, an installed group "Cats" reads "Cats – " followed by the
                // store_state_done string.
                row.setText(name + " \u2013 " + getString(state));
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(groups.get(position));
            }
        });
        // A height of 0 with weight 1 lets the list fill whatever height the title and message
        // leave.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        loadGroups();
    }

    private boolean isDownloaded(String name) {
        // A group counts as downloaded when the material check finds content in folder/name;
        // download applies the same check before installing.
        return new OnlineMaterialRes(new File(folder, name)).isContentExist();
    }

    /** Asks the server for its groups; without it, lists none and says why (a tap on that asks again). */
    private void loadGroups() {
        message.setText(R.string.store_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> names = new ArrayList<>();
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(open("list"), StandardCharsets.UTF_8))) {
                        for (String line; (line = in.readLine()) != null; ) {
                            line = line.trim();
                            // Blank lines and names that start with a dot or hold a slash or
                            // backslash are skipped, so each kept name is a single folder name;
                            // "..", ".hidden" and "a/b" are all dropped.
                            if (!line.isEmpty() && !line.startsWith(".") && !line.contains("/") && !line.contains("\\")) {
                                names.add(line);
                            }
                        }
                    }
                    // The empty text clears the loading or error message left from before.
                    show(names, "");
                } catch (IOException e) {
                    // On any network or read failure the list is emptied and the message shows the
                    // error, so stale groups are not offered.
                    show(new ArrayList<String>(), getString(R.string.store_offline, e.toString()));
                }
            }
        }).start();
    }

    private void show(final List<String> names, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groups.clear();
                groups.addAll(names);
                adapter.notifyDataSetChanged();
                message.setText(text);
            }
        });
    }

    /** Downloads the group's archive and unpacks it: first aside, then moved into place whole. */
    private void download(final String name) {
        // Set.add returns false for a name that is already downloading, so repeated taps on a busy
        // row are ignored.
        if (!loading.add(name)) {
            return;
        }
        // Redraws the rows so the tapped one shows the loading state at once.
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                boolean done = false;
                try {
                    // Staging lies under the library root in .download, apart from every
                    // function's folder, and is first cleared of anything left by an earlier
                    // failed attempt.
                    File part = new File(StickerLibrary.getRoot(OnlineStickerStoreActivity.this), ".download/" + name);
                    delete(part);
                    // The trailing separator makes the prefix test below match only paths inside
                    // part: with base ".../Cats/", a path ".../Cats2/x" fails the test.
                    String base = part.getCanonicalPath() + File.separator;
                    // Uri.encode escapes the name for the URL, so "My Pack" is requested as
                    // "My%20Pack.zip".
                    try (ZipInputStream zip = new ZipInputStream(open("group/" + Uri.encode(name) + ".zip"))) {
                        byte[] buffer = new byte[16384];
                        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                            File file = new File(part, entry.getName());
                            // Any entry whose resolved path leaves the staging folder, such as
                            // "../x", aborts the whole download.
                            if (!file.getCanonicalPath().startsWith(base)) {
                                throw new IOException("bad entry " + entry.getName());
                            }
                            if (entry.isDirectory()) {
                                file.mkdirs();
                                continue;
                            }
                            // Parent folders are made here too, because an archive need not list
                            // directory entries before their files.
                            file.getParentFile().mkdirs();
                            try (OutputStream out = new FileOutputStream(file)) {
                                // read returns -1 at the end of the current entry, which ends this
                                // copy before getNextEntry moves on.
                                for (int n; (n = zip.read(buffer)) > 0; ) {
                                    out.write(buffer, 0, n);
                                }
                            }
                        }
                    }
                    // The unpacked group must pass the same content check as isDownloaded, or it
                    // is not installed.
                    if (!new OnlineMaterialRes(part).isContentExist()) {
                        throw new IOException("no stickers");
                    }
                    File target = new File(folder, name);
                    // The old copy is removed only after the new one is complete and checked, so a
                    // failed download leaves it untouched; staged files stay until the next
                    // attempt clears them.
                    delete(target);
                    folder.mkdirs();
                    // renameTo moves the whole folder in one step, so folder never holds a
                    // half-unpacked group.
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot move to " + target);
                    }
                    text = getString(R.string.store_downloaded_message, name);
                    done = true;
                } catch (IOException e) {
                    text = getString(R.string.store_download_failed, name, e.toString());
                }
                final String result = text;
                final boolean downloaded = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name leaves the loading set on the UI thread, where it was added,
                        // and the redraw then shows the row as done or get.
                        loading.remove(name);
                        if (downloaded) {
                            // RESULT_OK tells the caller that at least one group arrived; failures
                            // never set a result.
                            setResult(RESULT_OK, new Intent());
                        }
                        message.setText(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /** The server's answer to path, relative to the server address. */
    private InputStream open(String path) throws IOException {
        // The preference is read on every request, so a changed address applies to the next call.
        String server = PreferencesUtil.get(this, PREFS, KEY_SERVER);
        if (server == null) {
            server = getString(R.string.material_server_url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server.endsWith("/") ? server : server + "/"), path).openConnection();
        // Waits at most 5 s to connect and 15 s for each read, so a dead server ends in an
        // IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        // getResponseCode sends the request; any answer other than 200, for example 404,
        // disconnects and fails as "HTTP 404".
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        return connection.getInputStream();
    }

    /**
     * Deletes a file or a folder tree depth first; listFiles gives null for a plain or missing
     * file, so such a file is simply deleted, and a missing one is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }
}
