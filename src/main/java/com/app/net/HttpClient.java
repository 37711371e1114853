/*
 * Sends blocking HTTP POST requests and wraps each outcome in a response holding the URL, status
 * code and body text. A request carries a URL, optional headers and an optional raw byte body.
 * post writes that body, reads the reply and always returns a response, turning exceptions into a
 * JSON error body. postWithRetry calls post repeatedly until it sees status 200. Requests and
 * responses are logged only while the static debug flag is set.
 */
package com.app.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();

    public static class HttpRequest{
        public String url;
        public Map<String,String> headers;
        public byte[]  params;

        private String paramString;
        public HttpRequest(String url, Map<String,String> headers, byte[] params){
            this.url     = url;
            this.headers = headers;
            this.params  = params;
            // The body is decoded once here with the platform default charset, so toString can
            // show it as text.
            this.paramString = params == null ? null : new String(params);
        }

        @Override
        public String toString() {
            return "PostRequest{" +
                    "url='" + url + '\'' +
                    ", headers=" + headers +
                    ", params=" + paramString +
                    '}';
        }
    }

    public static class HttpResponse{
        public String url;
        public int code;
        public String body;

        public HttpResponse(String url, int code, String body){
            this.url   = url;
            this.code  = code;
            this.body  = body;
        }

        @Override
        public String toString() {
            return "Responsed{" +
                    "url='" + url + '\'' +
                    ", code=" + code +
                    ", message='" + body + '\'' +
                    '}';
        }
    }

    public static boolean debug = false;

    private static String charset       = "UTF-8";
    /**
     * Both timeouts are one minute, which is 60000 ms.
     */
    private static int connectTimeout = (int) TimeUnit.MINUTES.toMillis(1);
    private static int readTimeout    = (int) TimeUnit.MINUTES.toMillis(1);

    private static ExecutorService executor  = Executors.newCachedThreadPool();
    private static Handler         mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the last response seen, stopping at the first 200. Example: retryCount 3 with
     * replies 500 then 200 makes two calls. A retryCount of zero or less makes no call and returns
     * null.
     */
    public static HttpResponse postWithRetry(final HttpRequest request, int retryCount){
        HttpResponse response = null;

        for(int n = 0; n < retryCount; ++n){
            response = post(request);

            if(response.code == 200)
                break;
        }

        return response;
    }

    public static HttpResponse post(final HttpRequest request){
        HttpResponse response = null;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        int code = 0;
        String body = null;

        // The request is logged before connecting, so it appears even when the call fails.
        log(request.toString());

        try {
            StringBuffer sb = new StringBuffer();
            URL url = new URL(request.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);

            if (request.headers != null) {
                for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            urlConnection.connect();

            // With no params the stream is still opened, flushed and closed, so an empty body is
            // sent.
            OutputStream os = urlConnection.getOutputStream();

            if(request.params != null) {
                os.write(request.params);
            }

            os.flush();
            os.close();

            code = urlConnection.getResponseCode();
            InputStream inputStream;
            // Replies other than 200 are read from the error stream. If that stream is null,
            // building the reader throws and the catch replaces the body, while code keeps the
            // server's status.
            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
            }

            // 取得输入流，并使用Reader读取
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));

            String line;
            // readLine strips line terminators, so the lines of the collected body are joined with
            // no separators.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            body = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();

            JSONObject jsonResult = new JSONObject();

            try {
                jsonResult.put("status", -1);
                jsonResult.put("msg", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            body = jsonResult.toString();
        } finally {
            // Closing the reader also closes the response stream, and disconnect then releases the
            // connection.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        response = new HttpResponse(request.url, code, body);
        log(response.toString());

        return response;
    }

    private static void log(String text){
        if(debug) {
            Log.i(TAG, text);
        }
    }
}
