/*
 * Exercises CategoryActivity against StickerServer. Each test builds the activity from an intent
 * carrying the extras StickerPackAdapter sets, lets the downloads finish with MainActivityTest's
 * helper, and then checks the rows, the wait dialog and what was saved in StickerStorage. The
 * server starts before each test and stops after it, and Hawk is initialised in the same setup.
 * One test calls onContentsLoaded directly to reach parse cases the served files do not cover, and
 * the last checks Sticker's Parcel round trip.
 */
package com.draverio.ezanvakti.islamic.wastickerapps;

import static com.draverio.ezanvakti.islamic.wastickerapps.MainActivityTest.finishDownloads;
import static com.draverio.ezanvakti.islamic.wastickerapps.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.StickerServer;
import unnamed.StickerStorage;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // This is the same server_url setting NetworkHelper.getBaseUrl builds on, so the
        // activity's requests reach this server.
        server = StickerServer.start(app.getString(R.string.server_url));
        // MainActivity, which opens this screen, initialises the storage
        Hawk.init(app).build();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The intent is built with the same two keys as StickerPackAdapter, and setup() carries the
     * activity through resume and visibility before returning.
     */
    private CategoryActivity open(int categoryId, String categoryName) {
        Intent intent = new Intent(app, CategoryActivity.class).putExtra("categoryid", categoryId).putExtra("categoryname", categoryName);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void aCategoryListsAndStoresItsPacks() throws Exception {
        CategoryActivity activity = open(1, "Greetings");
        // The title is checked before finishDownloads, so it must come from the categoryname extra
        // and not from the download.
        assertEquals("Greetings", activity.getSupportActionBar().getTitle());
        finishDownloads();
        assertFalse(activity.waitDialog.isShowing());
        // rows only sees attached children, so this checks what is laid out on screen, in the
        // order of the served contents.json for category 1.
        assertEquals(List.of("Peace be upon you", "Prayers"), rows(activity.recyclerView));
        assertEquals("Sample Studio", ((TextView) activity.recyclerView.getChildAt(0).findViewById(android.R.id.text2)).getText());

        // The default empty list comes back when nothing was saved, which would make get(1) throw
        // IndexOutOfBoundsException.
        List<StickerPack> packs = StickerStorage.read("sticker_packs", new ArrayList<StickerPack>());
        assertEquals("en_1_dua", packs.get(1).identifier);
        assertEquals("dua_tray.png", packs.get(1).trayImageFile);
        assertEquals("dua_2.webp", packs.get(1).stickers.get(1).imageFile);
        assertEquals(List.of(""), packs.get(1).stickers.get(1).emojis);
        // Each pack's stickers are also saved on their own, under the pack identifier as key.
        List<Sticker> stickers = StickerStorage.read("en_1_salam", new ArrayList<Sticker>());
        assertEquals("salam_1.webp", stickers.get(0).imageFile);
        // The paths are grouped pack by pack in the order of the packs, then by sticker within
        // each pack.
        assertEquals(List.of("salam/salam_1.png", "salam/salam_2.png", "dua/dua_1.png", "dua/dua_2.png"), activity.imageFiles);
    }

    @Test
    public void aFailedDownloadKeepsTheDialogAndAMissingKeyEndsTheParse() throws Exception {
        // Category 99 has no contents.json on the server, which answers 404. download throws, the
        // task delivers null and false, and the dialog stays open.
        CategoryActivity activity = open(99, "None");
        finishDownloads();
        assertTrue(activity.waitDialog.isShowing());

        // Reads the served file relative to the working directory and drops the second pack's
        // publisher key.
        JSONObject contents = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/en/1/contents.json")), "UTF-8"));
        contents.getJSONArray("sticker_packs").getJSONObject(1).remove("publisher");
        // Called directly with success set to true, so the activity parses this text even though
        // its own download failed.
        activity.onContentsLoaded(contents.toString(), true);
        // Runs the work waiting on the main looper before the rows are read.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.waitDialog.isShowing());
        // Only the first pack shows, because the missing key ended the parse at the second pack
        // while the pack already read stayed.
        assertEquals(List.of("Peace be upon you"), rows(activity.recyclerView));

        // A contents file without a pack array also ends the parse and closes the dialog
        CategoryActivity noPacks = open(99, "None");
        finishDownloads();
        // Only the dialog is checked here, so no looper idle is needed.
        noPacks.onContentsLoaded("{\"android_play_store_link\": \"\"}", true);
        assertFalse(noPacks.waitDialog.isShowing());
    }

    @Test
    public void theUpArrowGoesBackToTheCategories() {
        CategoryActivity activity = open(1, "Greetings");
        // A toolbar navigation icon means the up arrow is shown. The parent intent must name
        // MainActivity.
        assertNotNull(activity.toolbar.getNavigationIcon());
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLink() {
        CategoryActivity activity = open(1, "Greetings");
        // clickMenuItem goes through the activity's menu handling. The started intent is a chooser
        // that wraps the send intent in EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.paylas);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Try these Islamic stickers: https://play.google.com/store/apps/details?id=com.example.stickerapp",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aStickerReadsBackFromItsParcel() {
        Sticker sticker = new Sticker("smile.webp", List.of("a", "b"));
        // size is not a constructor argument, so setting it here checks that the parcel also
        // carries that field.
        sticker.size = 42;
        Parcel parcel = Parcel.obtain();
        sticker.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads from the first value written.
        parcel.setDataPosition(0);
        Sticker copy = Sticker.CREATOR.createFromParcel(parcel);
        assertEquals("smile.webp", copy.imageFile);
        assertEquals(List.of("a", "b"), copy.emojis);
        assertEquals(42, copy.size);
    }
}
