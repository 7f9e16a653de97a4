package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draverio.ezanvakti.islamic.wastickerapps.R;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public final class NetworkHelper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // The server setting with the folder of the current language, e.g. ".../tr/"; any language
    // containing "tr" is Turkish, every other one English, as MainActivity's menu checks it.
    public static String getBaseUrl(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return context.getString(R.string.server_url) + (language.contains("tr") ? "tr/" : "en/");
    }

    // The body of the given URL as UTF-8 text
    static String download(String url) throws IOException {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
