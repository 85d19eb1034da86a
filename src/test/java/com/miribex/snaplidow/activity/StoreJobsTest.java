/*
 * Robolectric tests for the online sticker store, run against a local HTTP server. Each test sets
 * up a temporary folder holding a group "hearts" with an icon and two numbered items, serves it
 * with MaterialServer on a free port, and stores that address under the store's preference key,
 * where the store looks for its server. Helpers reach views by their position in the content
 * layout: child 1 is the message text and child 2 the group list. The tests cover a failed
 * connection and retry, downloading and unpacking a group, and the editor offering it as a sticker
 * tab.
 */
package com.miribex.snaplidow.activity;

import static com.miribex.snaplidow.TestPhotos.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miribex.libsquare.widget.sticker.ViewStickerBar;
import com.miribex.libsticker.StickerLibrary;
import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.stub.MaterialServer;
import com.sun.net.httpserver.HttpServer;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.onlinestore.resource.OnlineMaterialRes;
import org.cyvirix.lib.prefs.PreferencesUtil;
import org.cyvirix.lib.resource.WBRes;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** A server offering group "hearts": two numbered items with magenta PNG stickers. */
    @Before
    public void startServer() throws Exception {
        File group = new File(temp.getRoot(), "hearts");
        png(new File(group, "icon.pdata"));
        for (String item : new String[] {"1", "2"}) {
            png(new File(group, item + "/icon.pdata"));
            png(new File(group, item + "/main.pdata"));
        }
        // Port 0 lets the system pick a free port; pointAt reads the actual one back.
        server = MaterialServer.start(temp.getRoot(), 0);
        pointAt(server);
    }

    @After
    public void stopServer() {
        // Stops at once; the first test restarts and reassigns server, so this always stops the
        // live one.
        server.stop(0);
    }

    private static void png(File file) throws Exception {
        // A 40x40 magenta PNG; the colour is checked later in the sticker result.
        TestPhotos.png(TestPhotos.filled(40, 40, Color.MAGENTA), file);
    }

    private void pointAt(HttpServer server) {
        PreferencesUtil.put(app, OnlineStickerStoreActivity.PREFS, OnlineStickerStoreActivity.KEY_SERVER,
                "http://localhost:" + server.getAddress().getPort());
    }

    private static OnlineStickerStoreActivity store(Intent intent) {
        return Robolectric.buildActivity(OnlineStickerStoreActivity.class, intent).setup().get();
    }

    private static Intent storeIntent() {
        // The function name decides the library subfolder; the download lands under
        // sticker_instasquare.
        return new Intent(RuntimeEnvironment.getApplication(), OnlineStickerStoreActivity.class)
                .putExtra("appName", "instasquare").putExtra("functionName", "sticker_instasquare");
    }

    private static ViewGroup screen(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView message(Activity store) {
        // Child 1 of the screen is the message text, which also retries when clicked.
        return (TextView) screen(store).getChildAt(1);
    }

    private static ListView list(Activity store) {
        return (ListView) screen(store).getChildAt(2);
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row from the adapter, so the current text is read even if the list was
        // never laid out.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Downloads the first group the store lists; returns when the store says it is done. */
    private static void download(Activity store) {
        ListView list = list(store);
        // Clicks row 0 once the list holds one group, then waits until its text ends with
        // "downloaded".
        await(() -> list.getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> row(list, 0).endsWith("downloaded"));
    }

    /**
     * Depth-first search that tests the view before its children and returns the first match in
     * child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeListsTheServersGroupsAndSurvivesAFailedConnection() throws Exception {
        // Stopped first so the store's first fetch fails.
        server.stop(0);
        OnlineStickerStoreActivity store = store(storeIntent());
        await(() -> message(store).getText().toString().startsWith("Cannot reach the sticker store"));
        assertEquals(0, list(store).getCount());
        // A failed connection leaves the store open with an empty list.
        assertFalse(store.isFinishing());

        server = MaterialServer.start(temp.getRoot(), 0);
        pointAt(server);
        // Clicking the message retries, using the address just stored.
        message(store).performClick();
        await(() -> list(store).getCount() == 1);
        // A row reads the group name, an en dash, then "download"; the message is cleared on
        // success.
        assertEquals("hearts \u2013 download", row(list(store), 0));
        assertEquals("", message(store).getText().toString());
    }

    @Test
    public void choosingAGroupDownloadsAndUnpacksItForTheStickerBar() throws Exception {
        OnlineStickerStoreActivity store = store(storeIntent());
        download(store);
        File group = new File(StickerLibrary.getRoot(app), "sticker_instasquare/hearts");
        // Both items and the group icon must be unpacked into the library folder.
        assertTrue(new OnlineMaterialRes(group).isContentExist());
        assertTrue(new File(group, "2/main.pdata").isFile());
        assertTrue(new File(group, "icon.pdata").isFile());
        assertEquals("hearts is in your sticker bar now.", message(store).getText().toString());
        // RESULT_OK tells the caller that new stickers exist.
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
    }

    @Test
    public void downloadedGroupIsAStickerTabOfTheEditor() throws Exception {
        // Clears the cached source so the wait below passes only after the editor stores its own.
        BitmapIoCache.putBitmap("src_cache", null);
        SnapLidowMainActivity editor = TestPhotos.editor(TestPhotos.filled(800, 800, Color.BLUE),
                a -> BitmapIoCache.getBitmap("src_cache") != null);
        editor.findViewById(R.id.stickerbt).performClick();
        View root = editor.getWindow().getDecorView();
        ViewStickerBar bar = find(root, ViewStickerBar.class, v -> true);
        // The "+" entry in the sticker bar opens the store.
        find(bar, TextView.class, v -> "+".contentEquals(v.getText())).performClick();

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(OnlineStickerStoreActivity.class.getName(), started.getComponent().getClassName());
        OnlineStickerStoreActivity store = store(started);
        download(store);
        // Hands the store's result back to the editor, as the system would.
        shadowOf(editor).receiveResult(started, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        editor.findViewById(R.id.stickerbt).performClick();
        ViewPager pager = find(root, ViewPager.class, v -> true);
        // Ten pages, with the new group last at index 9.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("hearts", pager.getAdapter().getPageTitle(9).toString());
        pager.setCurrentItem(9);
        // Lets the selected page build its grid.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is found by its two items and a first-item name built from the group name and
        // item number.
        GridView grid = find(pager, GridView.class, v -> v.getCount() == 2
                && ((WBRes) v.getAdapter().getItem(0)).getName().equals("hearts_name_1"));
        assertNotNull(grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        SnapPicView picView = editor.findViewById(R.id.squareMainView);
        assertEquals(1, picView.getStickerCanvasView().getStickersCount());
        Bitmap result = picView.getStickerCanvasView().getResultBitmap();
        // One sticker placed, and its magenta shows at the centre of the result.
        assertEquals(Color.MAGENTA, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }
}
