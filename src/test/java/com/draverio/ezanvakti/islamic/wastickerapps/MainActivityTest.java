/*
 * Drives MainActivity under Robolectric against StickerServer. It also holds two helpers the other
 * test classes import: finishDownloads, which waits for queued AsyncTask work and lets its results
 * reach the main thread, and rows, which reads the first text line of each attached list row. Most
 * tests start the activity through start, which can first store a language under "local" in the
 * "AYAR" preferences. They then check the category list, the wait dialog, the ad, menu intents,
 * language switching with its clearing of stored packs and sticker files, recursive deletion, and
 * the failed-download path.
 */
package com.draverio.ezanvakti.islamic.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.StickerServer;
import unnamed.CategoriesDownloadTask;
import unnamed.NetworkHelper;
import unnamed.StickerStorage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StickerServer.start(app.getString(R.string.server_url));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // Downloads run one after another on AsyncTask's serial executor: once a marker queued behind
    // them has run, their results wait on the main looper, which then delivers them and lays out
    // the next frame.
    static void finishDownloads() throws Exception {
        // A no-op task. The serial executor runs tasks one at a time in submission order, so once
        // get returns, every task queued before the marker has finished.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Ten seconds bounds the wait, and a hung download makes get throw TimeoutException,
        // failing the test.
        marker.get(10, TimeUnit.SECONDS);
        // Advances the paused main looper by 20 ms so onPostExecute callbacks and a layout pass
        // run. Rows read before this would still show the old list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Only attached children count, so rows scrolled off screen are absent. Each row must hold a
     * TextView with id text1, which both platform layouts the adapters use provide.
     */
    static List<String> rows(RecyclerView recyclerView) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(((TextView) recyclerView.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    private MainActivity start(String language) throws Exception {
        if (language != null) {
            // commit writes synchronously, so the chosen language is stored before the activity is
            // built.
            app.getSharedPreferences("AYAR", Context.MODE_PRIVATE).edit().putString("local", language).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishDownloads();
        return activity;
    }

    private Intent viewStartedBy(MainActivity activity, int itemId) {
        // getNextStartedActivity returns and removes the oldest intent the activity started, or
        // null when there is none.
        shadowOf(activity).clickMenuItem(itemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void storePack(String identifier) {
        // Uses the same keys CategoryActivityTest reads after a real download: the stickers under
        // the pack identifier and the pack list under "sticker_packs".
        StickerStorage.save(identifier, new ArrayList<>(List.of(new Sticker("a.webp", List.of("")))));
        StickerStorage.save("sticker_packs", new ArrayList<>(List.of(new StickerPack(identifier, "n", "p", "t", "", "", "", ""))));
    }

    @Test
    public void startListsTheCategoriesWithTheAdBelow() throws Exception {
        // Built without the start helper so the dialog can be checked before the downloads finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.waitDialog, ShadowDialog.getLatestDialog());
        finishDownloads();
        assertFalse(activity.waitDialog.isShowing());
        assertEquals(List.of("Greetings", "Ramadan"), rows(activity.recyclerView));
        // The first child of adViewL must be an AdView, which is put there at runtime.
        assertTrue(activity.<android.view.ViewGroup>findViewById(R.id.adViewL).getChildAt(0) instanceof AdView);
        // After a single start the launch counter stored under "count" is 1.
        assertEquals(1, activity.preferences.getInt("count", 0));
    }

    @Test
    public void tappingACategoryOpensItsPacks() throws Exception {
        MainActivity activity = start(null);
        // Child 1 is the second category, Ramadan, so the extras should carry its id, 2.
        activity.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("categoryid", 0));
        assertEquals("Ramadan", intent.getStringExtra("categoryname"));
    }

    @Test
    public void withoutNetworkOnlyAToastShows() throws Exception {
        // A null active network makes isNetworkAvailable return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start(null);
        assertFalse(NetworkHelper.isNetworkAvailable(activity));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Not even a hidden dialog exists, so without a network none is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, activity.recyclerView.getChildCount());
    }

    @Test
    public void theFirstTwoStartsOpenTheMenu() throws Exception {
        // The three starts share the stored launch count. Launches 1 and 2 must show the overflow
        // menu and launch 3 must not.
        for (int launch = 1; launch <= 3; launch++) {
            MainActivity activity = start(null);
            // Gives main-looper work posted with a delay of up to 200 ms time to run before the
            // menu is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(launch < 3, activity.toolbar.isOverflowMenuShowing());
            // Closed so the next launch starts from a hidden menu.
            activity.toolbar.hideOverflowMenu();
        }
    }

    @Test
    public void aboutAndOtherAppsOpenTheirPages() throws Exception {
        MainActivity activity = start(null);
        Intent about = viewStartedBy(activity, R.id.hakkinda);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("http://www.sample-software.example", about.getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", viewStartedBy(activity, R.id.diger).getDataString());
    }

    @Test
    public void infoOpensTheFaqInTheCurrentLanguage() throws Exception {
        // Each start stores its language first, so the FAQ path must follow the stored choice.
        assertTrue(viewStartedBy(start("en"), R.id.info).getDataString().startsWith("https://faq.whatsapp.com/en/"));
        assertTrue(viewStartedBy(start("tr"), R.id.info).getDataString().startsWith("https://faq.whatsapp.com/tr/"));
    }

    @Test
    public void shareSendsTheStoreLinkInTheCurrentLanguage() throws Exception {
        // Turkish is stored, so the share text must come from the Turkish strings while the store
        // link stays the same.
        Intent chooser = viewStartedBy(start("tr"), R.id.paylas);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bu İslami çıkartmaları deneyin: https://play.google.com/store/apps/details?id=com.example.stickerapp",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void switchingToTurkishClearsTheStoredPacksAndReloads() throws Exception {
        MainActivity activity = start(null);
        // Writes a stored English pack and a sticker file under stickers_asset/<identifier>, the
        // state a switch is expected to clear.
        storePack("en_1_salam");
        File leftOver = new File(activity.getFilesDir(), "stickers_asset/en_1_salam/a.webp");
        leftOver.getParentFile().mkdirs();
        leftOver.createNewFile();

        // performIdentifierAction goes through the same menu handling as a tap.
        activity.toolbar.getMenu().performIdentifierAction(R.id.menutr, 0);
        finishDownloads();

        assertEquals("tr", activity.preferences.getString("local", null));
        assertNull(StickerStorage.read("en_1_salam", null));
        assertNull(StickerStorage.read("sticker_packs", null));
        // stickers_asset itself remains but holds nothing, since the pack folder inside it was
        // removed.
        assertEquals(0, leftOver.getParentFile().getParentFile().list().length);
        // The categories come again from the server's tr folder.
        assertEquals(List.of("Selamlaşma", "Ramazan"), rows(activity.recyclerView));
        assertEquals("Hakkında", activity.toolbar.getMenu().findItem(R.id.hakkinda).getTitle());
        assertTrue(activity.toolbar.getMenu().findItem(R.id.menutr).isChecked());
    }

    @Test
    public void aStoredLanguageComesBackAndChoosingItAgainKeepsTheStoredPacks() throws Exception {
        MainActivity activity = start("tr");
        assertEquals("Hakkında", activity.toolbar.getMenu().findItem(R.id.hakkinda).getTitle());
        assertTrue(activity.toolbar.getMenu().findItem(R.id.menutr).isChecked());

        // A pack stored under the Turkish identifier, then choosing Turkish again while it is
        // already active.
        storePack("tr_1_selam");
        activity.toolbar.getMenu().performIdentifierAction(R.id.menutr, 0);
        assertEquals("tr", activity.preferences.getString("local", null));
        // The stored pack keeps its one sticker and the dialog stays hidden, since choosing the
        // current language clears nothing.
        assertEquals(1, StickerStorage.<List<?>>read("tr_1_selam", null).size());
        assertFalse(activity.waitDialog.isShowing());
    }

    @Test
    public void deleteRecursivelyRemovesANestedFolder() throws Exception {
        MainActivity activity = start(null);
        File folder = new File(activity.getFilesDir(), "a");
        new File(folder, "b").mkdirs();
        new File(folder, "b/c.webp").createNewFile();
        // Returns true after removing a folder that holds a nested file. A second call on the now
        // missing folder returns false.
        assertTrue(activity.deleteRecursively(folder));
        assertFalse(folder.exists());
        assertFalse(activity.deleteRecursively(folder));
    }

    @Test
    public void aFailedCategoriesDownloadClosesTheDialogOnAnEmptyList() throws Exception {
        MainActivity activity = start(null);
        // Shown again by hand, so the check below proves the failed task closed it.
        activity.showWaitDialog();
        // The activity itself is the listener. missing.json answers 404, download throws, and the
        // task delivers an empty list.
        new CategoriesDownloadTask(activity, activity, NetworkHelper.getBaseUrl(activity) + "missing.json").execute();
        finishDownloads();
        assertFalse(activity.waitDialog.isShowing());
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
    }
}
