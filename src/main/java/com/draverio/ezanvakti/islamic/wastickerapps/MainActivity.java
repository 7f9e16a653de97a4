/*
 * Start screen that lists sticker categories and controls the app language. Each onCreate sets up
 * Hawk storage, counts launches in the "AYAR" preferences, sets the stickers asset directory,
 * initialises ads, and, when a network is available, downloads categories.json behind a wait
 * dialog. onCategoriesLoaded dismisses the dialog and attaches a StickerPackAdapter. The language
 * menu items save the choice under "local" and call changeLanguage, which deletes the cached pack
 * data and the asset directory, then downloads the categories again. attachBaseContext applies the
 * saved language on each start.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import unnamed.CategoriesDownloadTask;
import unnamed.NetworkHelper;
import unnamed.StickerPackAdapter;
import unnamed.StickerPackInfo;
import unnamed.StickerStorage;

public class MainActivity extends AppCompatActivity implements CategoriesDownloadTask.CategoriesLoadListener {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public StickerPackAdapter adapter;
    /**
     * Replaced by the list handed to onCategoriesLoaded, so it shares that list object with the
     * adapter.
     */
    public ArrayList<StickerPackInfo> categories = new ArrayList<>();
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public Dialog waitDialog;
    public AdView adView;
    /**
     * Static path under the app's internal files dir, set in onCreate and again in changeLanguage.
     */
    public static String stickersAssetDir;
    public SharedPreferences preferences;
    /**
     * Number of times onCreate has run, kept across runs in preferences under "count".
     */
    public int launchCount;

    /**
     * Depth-first: children are removed before their directory, because File.delete does not
     * remove a non-empty directory. Child results are ignored, but a child left behind keeps the
     * directory in place. Returns true only when the file is gone afterwards, and false for null
     * or a file that did not exist.
     */
    public final boolean deleteRecursively(File deleteThis) {
        if (deleteThis != null && deleteThis.exists()) {
            if (deleteThis.isDirectory()) {
                File[] files = deleteThis.listFiles();
                if (files != null) {
                    for (File child : files) {
                        this.deleteRecursively(child);
                    }
                }
            }

            // Re-checked because deleting the children may already have changed what exists.
            if (deleteThis.exists()){
                deleteThis.delete();
            }

            return !deleteThis.exists();
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(wrapWithLocale(base));
    }

    public final Context wrapWithLocale(Context base) {
        // Assigned here before onCreate runs, then assigned again in onCreate from the activity
        // itself.
        preferences = base.getSharedPreferences("AYAR", Context.MODE_PRIVATE);
        // Stored language, falling back to the current configuration's language

        String prefLocal = preferences.getString("local", base.getResources().getConfiguration().locale.getLanguage());
        Locale newLocale = new Locale(prefLocal);
        Locale.setDefault(newLocale);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // From N on, a new localized context is returned. Older versions change the base
            // context's resources in place.
            return createLocalizedContext(base, newLocale);
        } else {
            setLocaleOnContext(base,newLocale);
            // The resources of the given context are updated in place
            return base;
        }
    }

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
        // Not cancelable, so it stays until onCategoriesLoaded dismisses it. Errors while showing
        // are ignored.
        waitDialog = new Dialog(MainActivity.this);
        waitDialog.setContentView(R.layout.listview_wait_cell);
        try {
            Objects.requireNonNull(waitDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            waitDialog.setCancelable(false);
            waitDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Hawk.init(this).build();
        preferences = getSharedPreferences("AYAR", Context.MODE_PRIVATE);
        // Read, incremented and written back, so the first creation stores 1, the second stores 2,
        // and so on.
        launchCount = preferences.getInt("count", 0);
        launchCount++;
        preferences.edit().putInt("count", launchCount).apply();

        categories = new ArrayList<>();

        // Points into internal storage. changeLanguage deletes and recreates this directory.
        stickersAssetDir = getFilesDir() + "/stickers_asset";

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adapter = new StickerPackAdapter(this, categories);

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // When offline, only a toast is shown: no download starts, no dialog appears, and the list
        // stays empty.
        if (NetworkHelper.isNetworkAvailable(this)){
            CategoriesDownloadTask categoriesDownloadTask = new CategoriesDownloadTask(this, this, NetworkHelper.getBaseUrl(this) + "categories.json");
            categoriesDownloadTask.execute();
            showWaitDialog();
        }else{
            Toast.makeText(MainActivity.this, getString(R.string.internet_yok),Toast.LENGTH_SHORT).show();
        }

        final LinearLayout adContainerView = findViewById(R.id.adViewL);
        adView = new AdView(this);
        // Banner width is smallestScreenWidthDp and its height is 100 dp.
        adView.setAdSize(new AdSize(MainActivity.this.getResources().getConfiguration().smallestScreenWidthDp, 100));
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Show the options menu on the first launches
        if (launchCount < 3) {
            // launchCount is 1 or 2 here, so the menu opens on the first two creations. The 200 ms
            // post also makes it run after onCreate has returned.
            adView.postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.openOptionsMenu();
                }
            }, 200);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // The item checked is chosen from the current configuration's language. Any language
        // containing "tr" checks the Turkish item; every other language checks English.
        if (getResources().getConfiguration().locale.getLanguage().contains("tr")) {
            menu.findItem(R.id.menutr).setChecked(true);
        } else {
            menu.findItem(R.id.menuen).setChecked(true);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and the developer-page item open fixed URLs. Share sends the store link through a
        // chooser.
        if (item.getItemId() == R.id.hakkinda) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.sample-software.example"));
            startActivity(intent);
        } else if (item.getItemId() == R.id.paylas) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.paylasma_metin, "https://play.google.com/store/apps/details?id=com.example.stickerapp"));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.paylas)));
        } else if (item.getItemId() == R.id.diger) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            startActivity(intent);
        } else if (item.getItemId() == R.id.info) {
            // Lowercased language code: one containing "tr" opens the Turkish help page, and any
            // other opens the English one.
            String language = getResources().getConfiguration().locale.getLanguage().toLowerCase();

            String url;
            if (language.contains("tr")) {
                url = "https://faq.whatsapp.com/tr/android/26000227/?category=5245251";
            } else {
                url = "https://faq.whatsapp.com/en/android/26000227/?category=5245251";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else if (item.getItemId() == R.id.menuen) {
            item.setChecked(true);
            // The preference is written even when changeLanguage then returns early because the
            // language is already current.
            preferences.edit().putString("local", "en").apply();
            changeLanguage("en");
        } else if (item.getItemId() == R.id.menutr) {
            item.setChecked(true);
            preferences.edit().putString("local", "tr").apply();
            changeLanguage("tr");
        }

        // Returns super's result for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onCategoriesLoaded(ArrayList<StickerPackInfo> stickerPackInfoArray) {
        try {
            // waitDialog was created by showWaitDialog when this load started.
            waitDialog.dismiss();
            categories = stickerPackInfoArray;
            // A new adapter is built around the received list and replaces the one from onCreate
            // on recyclerView.
            adapter = new StickerPackAdapter(this, categories);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Switches the language, clears cached sticker data and reloads the categories
    public final void changeLanguage(String language) {

        // Compares with the current configuration's language. Calling with "en" while already in
        // "en" changes nothing and deletes nothing.
        if (language.equals(getResources().getConfiguration().locale.getLanguage())) {
            return;
        } else {

            String stickerPacksFile = "sticker_packs";
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            // A fresh Configuration carrying only the new locale is applied to the base context's
            // resources.
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            ArrayList<StickerPack> packs = new ArrayList<>();
            // The list under "sticker_packs" is the one CategoryActivity saves. Each listed
            // identifier's sticker entry is deleted, then the list entry itself.
            packs.addAll(StickerStorage.read(stickerPacksFile, new ArrayList<>()));
            for (StickerPack pack : packs) {
                Log.e("deleted", pack.identifier);
                StickerStorage.delete(pack.identifier);
            }

            StickerStorage.delete(stickerPacksFile);
            // A private file with the same name, if one exists, is removed as well.
            File packsFile = getFileStreamPath(stickerPacksFile);
            if (packsFile.exists()) {
                packsFile.delete();
            }


            stickersAssetDir = getFilesDir() + "/stickers_asset";
            File file = new File(stickersAssetDir);
            // Deleted with all its contents, then recreated empty.
            deleteRecursively(file);
            file.mkdirs();

            // Categories are downloaded again, with the wait dialog covering the reload until
            // onCategoriesLoaded.
            CategoriesDownloadTask categoriesDownloadTask = new CategoriesDownloadTask(this, this, NetworkHelper.getBaseUrl(this) + "categories.json");
            categoriesDownloadTask.execute();
            showWaitDialog();

            // Rebuilds the options menu, so onCreateOptionsMenu checks the item for the new
            // language.
            invalidateOptionsMenu();
        }
    }

}
