/*
 * The constructor keeps the listener and URL and ignores the Context. execute() runs
 * doInBackground on a worker thread, which fetches the text through NetworkHelper.download and
 * turns the JSON array into StickerPackInfo objects with Gson. onPostExecute then hands the list
 * to the listener on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Downloads and parses categories.json off the main thread and delivers the categories on it; a
 * failed download delivers an empty list.
 */
public class CategoriesDownloadTask extends AsyncTask<Void, Void, ArrayList<StickerPackInfo>> {

    public interface CategoriesLoadListener {
        void onCategoriesLoaded(ArrayList<StickerPackInfo> stickerPackInfoArray);
    }

    private final CategoriesLoadListener listener;
    private final String url;

    public CategoriesDownloadTask(Context context, CategoriesLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected ArrayList<StickerPackInfo> doInBackground(Void... voids) {
        try {
            // The anonymous TypeToken subclass keeps the element type at runtime, so Gson fills
            // the id and name fields of StickerPackInfo objects instead of building generic maps.
            return new Gson().fromJson(NetworkHelper.download(url), new TypeToken<ArrayList<StickerPackInfo>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<StickerPackInfo> stickerPackInfoArray) {
        // The listener also gets the empty list after a failure, so it must handle zero
        // categories.
        listener.onCategoriesLoaded(stickerPackInfoArray);
    }
}
