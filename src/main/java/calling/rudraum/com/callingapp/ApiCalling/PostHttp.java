/*
 * Sends a form POST off the main thread and gives the callback either the body text or null. The
 * constructor only stores url, params and callback. execute runs doInBackground, which encodes the
 * map, opens the address that serverUrl returns, and reads a 2xx body with Utils.readText;
 * onPostExecute then calls responsable.done on the UI thread. serverUrl is public so other screens
 * can redirect their addresses the same way.
 */
package calling.rudraum.com.callingapp.ApiCalling;

import android.os.AsyncTask;
import android.util.Log;

import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.Util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs params form-encoded to url and hands the response body, or null on any failure, to
 * responsable.done on the UI thread.
 */
public class PostHttp extends AsyncTask<Void, Void, String> {
    String url;
    Map<String, String> params;
    Responsable responsable;

    public PostHttp(String url, Map<String, String> params, Responsable responsable) {
        this.url = url;
        this.params = params;
        this.responsable = responsable;
    }

    /**
     * Where the system property callingapp.server is set (e.g. http://127.0.0.1:8088), the url's
     * path is sent to that server instead of the url's own host.
     */
    public static String serverUrl(String url) {
        // The property is read on every call, so changing it at run time redirects the next
        // request.
        String server = System.getProperty("callingapp.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            return server + new URL(url).getFile();
        } catch (IOException e) {
            return url;
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Key and value are URL-encoded and pairs are joined with &, in the map's iteration
            // order; e.g. mobile=+91 becomes mobile=%2B91. String.valueOf turns a null value into
            // the text null.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Integer division accepts only 2xx codes: 200 and 204 give 2, while 302 and 500 give
            // 3 and 5 and return null.
            if (connection.getResponseCode() / 100 != 2) {
                Log.e("PostHttp", url + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return Utils.readText(in);
            }
        } catch (IOException e) {
            Log.e("PostHttp", url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        responsable.done(result);
    }
}
