/*
 * Starts StickerServer, boots the launcher activity under Robolectric, waits for its downloads
 * with MainActivityTest's finishDownloads, and prints the list rows through its rows helper. It
 * then draws the window's decor view into a bitmap. The fixed screen qualifier together with
 * native graphics mode gives the window a known size and real pixels to render.
 */
package com.draverio.ezanvakti.islamic.wastickerapps;

import static com.draverio.ezanvakti.islamic.wastickerapps.MainActivityTest.finishDownloads;
import static com.draverio.ezanvakti.islamic.wastickerapps.MainActivityTest.rows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.StickerServer;

/**
 * The start, not a test (README): serves the stand-in server on the server setting's address,
 * starts the manifest's launcher activity as a phone would, prints the rows on screen and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpServer server = StickerServer.start(app.getString(R.string.server_url));
        // The class name is taken from the manifest's launcher intent. getLaunchIntentForPackage
        // returns null when no launcher is declared, which would throw here.
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        // setup() runs create, start, resume and makes the activity visible, so its own downloads
        // are started before finishDownloads waits on them.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        finishDownloads();
        System.out.println("On screen: " + rows((RecyclerView) activity.findViewById(R.id.recyclerView)));

        View screen = activity.getWindow().getDecorView();
        // The window must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }
}
