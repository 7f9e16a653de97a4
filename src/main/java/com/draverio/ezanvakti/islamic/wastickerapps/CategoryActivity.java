/*
 * Loads and shows the sticker packs of one category. onCreate reads the category name and id from
 * the intent, sets up the toolbar and a vertical RecyclerView, shows a non-cancelable wait dialog,
 * starts a ContentsDownloadTask for that category's contents.json and loads a banner ad. The task
 * reports back through onContentsLoaded, which parses the JSON into StickerPack objects and stores
 * each pack's stickers in StickerStorage under the pack identifier. It then stores the whole pack
 * list, closes the dialog and attaches a StickerCategoryAdapter. attachBaseContext applies the
 * language saved in the "AYAR" preferences, and the ad view is paused, resumed and destroyed along
 * with the activity.
 */
package com.draverio.ezanvakti.islamic.wastickerapps;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContentsDownloadTask;
import unnamed.NetworkHelper;
import unnamed.StickerCategoryAdapter;
import unnamed.StickerStorage;

public class CategoryActivity extends AppCompatActivity implements ContentsDownloadTask.ContentsLoadListener {

    /**
     * Rebuilt in onContentsLoaded. Only that second instance is set on recyclerView; the one
     * created in onCreate is never attached to the list.
     */
    public StickerCategoryAdapter adapter;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Replaced by a fresh list in onCreate. onContentsLoaded appends one entry per JSON pack, in
     * JSON order, so list index equals the pack's position in the JSON array.
     */
    public ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Scratch list reused across packs: it holds one pack's stickers, is saved to storage, then
     * cleared before the next pack.
     */
    public List<Sticker> stickers;
    public RecyclerView recyclerView;
    /**
     * emojis holds a single empty string added in onCreate and is the same list object inside
     * every Sticker built here. imageFiles only grows.
     */
    public List<String> emojis, imageFiles;
    public Toolbar toolbar;
    /**
     * Falls back to 1 when the intent has no "categoryid" extra. It is used both in the download
     * URL and by the adapter.
     */
    public int categoryId;
    public String categoryName;
    /**
     * Created by showWaitDialog before the download starts and dismissed in onContentsLoaded.
     */
    public Dialog waitDialog;
    public AdView adView;

    @Override
    public void onContentsLoaded(String contentsJson, boolean success) {
        if (contentsJson != null) {
            try {
                // The inner catch only stops the parsing. Packs added before a JSON error stay in
                // stickerPacks, are still shown, and the dialog is still dismissed. The outer
                // catch covers failures in the dismiss and adapter steps.
                try {
                    JSONObject contentsJsonObject = new JSONObject(contentsJson);
                    String android_play_store_link = contentsJsonObject.getString("android_play_store_link");
                    JSONArray stickerPackJsonArray = contentsJsonObject.getJSONArray("sticker_packs");
                    // Precondition: stickerPacks holds no packs from earlier loads, so packCount is
                    // also the index of the pack just added.
                    for(int packCount = 0; packCount < stickerPackJsonArray.length(); packCount++) {
                        JSONObject stickerPackJsonObject = stickerPackJsonArray.getJSONObject(packCount);
                        // The tray image name is the last path segment with spaces turned into
                        // underscores, e.g. "trays/My Tray.png" becomes "My_Tray.png".
                        stickerPacks.add(new StickerPack(
                                stickerPackJsonObject.getString("identifier"),
                                stickerPackJsonObject.getString("name"),
                                stickerPackJsonObject.getString("publisher"),
                                extractFileName(stickerPackJsonObject.getString("tray_image_file")).replace(" ", "_"),
                                stickerPackJsonObject.getString("publisher_email"),
                                stickerPackJsonObject.getString("publisher_website"),
                                stickerPackJsonObject.getString("privacy_policy_website"),
                                stickerPackJsonObject.getString("license_agreement_website"))
                        );

                        JSONArray stickersJsonArray = stickerPackJsonObject.getJSONArray("stickers");
                        for(int stickerCount = 0; stickerCount < stickersJsonArray.length(); stickerCount++) {
                            JSONObject stickerJsonObject = stickersJsonArray.getJSONObject(stickerCount);
                            // Every sticker shares the one-element emoji list, and its file name gets
                            // the .webp extension, e.g. "a/smile.png" becomes "smile.webp".
                            stickers.add(new Sticker(extractFileName(stickerJsonObject.getString("image_file")).replace(".png", ".webp"), emojis));
                            // imageFiles keeps the raw image_file value, with its path and original
                            // extension, across all packs.
                            imageFiles.add(stickerJsonObject.getString("image_file"));
                        }

                        // The pack gets the list read back from storage, not stickers itself,
                        // because stickers is cleared and refilled for the next pack.
                        StickerStorage.save(stickerPackJsonObject.getString("identifier"), stickers);
                        // get(packCount) relies on the precondition above. The empty ArrayList is
                        // what read returns when nothing is stored under the identifier.
                        stickerPacks.get(packCount).setStickers(StickerStorage.read(stickerPackJsonObject.getString("identifier"), new ArrayList()));
                        stickers.clear();
                    }

                    // The full pack list goes under the key "sticker_packs".
                    // MainActivity.changeLanguage reads that same key to find and delete every
                    // per-pack entry.
                    StickerStorage.save("sticker_packs", stickerPacks);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                waitDialog.dismiss();

                Log.e("activitycount", stickerPacks.size() + "file exist");
                // Built from the packs parsed so far. Setting the adapter here is what first makes
                // packs appear in the list.
                adapter = new StickerCategoryAdapter(this, stickerPacks, categoryId, categoryName);
                recyclerView.setAdapter(adapter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The locale is applied to the base context before super attaches it, so this activity's
        // resources resolve in the saved language.
        super.attachBaseContext(wrapWithLocale(base));
    }

    /**
     * Calls Locale.setDefault, which changes the process-wide default. From Android N on, it
     * returns a new context built from a localized configuration. Below N, it changes the base
     * context's resources directly.
     */
    public final Context wrapWithLocale(Context base) {
        SharedPreferences sharedPreferences = base.getSharedPreferences("AYAR", Context.MODE_PRIVATE);
        // Stored language, falling back to the current configuration's language

        String prefLocal = sharedPreferences.getString("local", base.getResources().getConfiguration().locale.getLanguage());
        // Built from a language code only, e.g. "tr", so it has no country part.
        Locale newLocale = new Locale(prefLocal);
        Locale.setDefault(newLocale);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            return createLocalizedContext(base, newLocale);
        } else {
            setLocaleOnContext(base,newLocale);
            // The resources of the given context are updated in place
            return base;
        }
    }

    /**
     * Pre-N path. It sets the Configuration.locale field and pushes the configuration back through
     * updateConfiguration, which affects this Resources object.
     */
    public final Context setLocaleOnContext(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public final Context createLocalizedContext(Context context, Locale locale) {
        Configuration overrideConfiguration = context.getResources().getConfiguration();
        overrideConfiguration.setLocale(locale);
        return context.createConfigurationContext(overrideConfiguration);
    }


    public final void showWaitDialog() {
        // Not cancelable, so it stays until onContentsLoaded dismisses it. Errors while showing
        // are ignored, and waitDialog is still assigned so the later dismiss has a target.
        waitDialog = new Dialog(CategoryActivity.this);
        waitDialog.setContentView(R.layout.listview_wait_cell);
        try {
            Objects.requireNonNull(waitDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            waitDialog.setCancelable(false);
            waitDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("categoryname");
        // The fallback value 1 here determines the category downloaded when the extra is absent.
        categoryId = intent.getIntExtra("categoryid", 1);
        stickerPacks = new ArrayList<>();
        stickers = new ArrayList<>();
        imageFiles = new ArrayList<>();
        // Each sticker needs an emoji list, and this single empty-string entry is the only one
        // ever provided.
        emojis = new ArrayList<>();
        emojis.add("");

        adapter = new StickerCategoryAdapter(this, stickerPacks, categoryId, categoryName);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull throws if no action bar is set. setSupportActionBar just above provides
        // one from the toolbar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Shown before the task starts, so waitDialog exists when onContentsLoaded calls dismiss.
        showWaitDialog();
        // URL is the base URL, the id, then "/contents.json". With id 3 this gives
        // "<base>3/contents.json".
        new ContentsDownloadTask(this, this, NetworkHelper.getBaseUrl(this) + categoryId + "/contents.json").execute();

        final LinearLayout adContainerView = findViewById(R.id.adViewL);
        adView = new AdView(this);
        // Banner width is the device's smallestScreenWidthDp and its height is 100 dp.
        adView.setAdSize(new AdSize(CategoryActivity.this.getResources().getConfiguration().smallestScreenWidthDp, 100));
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Clearing first leaves this AdView as the container's only child.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.paylas, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // adView is created in onCreate, so it exists by the time onDestroy runs.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share text is built from the paylasma_metin string with the store link inserted as
        // its argument, and is sent through a chooser.
        if (item.getItemId() == R.id.paylas) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.paylasma_metin, "https://play.google.com/store/apps/details?id=com.example.stickerapp"));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.paylas)));
        }
        // Returns super's result even when the share item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    // Last path segment of a URL or path, without any query part
    public static String extractFileName(String uriPath) {
        return uriPath.replaceFirst(".*/([^/?]+).*", "$1");
    }

}
