package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Downloads a category's contents.json off the main thread and delivers it on it; a failed
 * download delivers null and false.
 */
public class ContentsDownloadTask extends AsyncTask<Void, Void, String> {

    public interface ContentsLoadListener {
        void onContentsLoaded(String contentsJson, boolean success);
    }

    private final ContentsLoadListener listener;
    private final String url;

    public ContentsDownloadTask(Context context, ContentsLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return NetworkHelper.download(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String contentsJson) {
        listener.onContentsLoaded(contentsJson, contentsJson != null);
    }
}
