/*
 * Stand-in for Fast Android Networking (not served by any registry here): only what the app calls.
 * A request really POSTs its JSON body with HttpURLConnection off the main thread and hands the JSON
 * answer, or an ANError, to the listener on the main thread. The system property
 * androidnetworking.server (e.g. http://127.0.0.1:8080) replaces the URL's scheme, host and port.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidNetworking {

    public static Request post(String url) {
        return new Request(url);
    }

    public static class Request {

        private final String url;
        private JSONObject body = new JSONObject();

        private Request(String url) {
            this.url = url;
        }

        public Request addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * Here build() returns this same Request; in the library it turns the post builder into a
         * separate ANRequest.
         */
        public Request build() {
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject response = new JSONObject(send());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(response);
                            }
                        });
                    } catch (IOException | JSONException e) {
                        // This ANError only wraps the cause; the library's ANError also carries an
                        // error code, body and detail, which are never set here.
                        final ANError error = new ANError(e);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(error);
                            }
                        });
                    }
                }
            }).start();
        }

        private String send() throws IOException {
            URL target = new URL(url);
            String server = System.getProperty("androidnetworking.server");
            if (server != null) {
                target = new URL(server + target.getFile());
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new IOException("HTTP " + status + " from " + target);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
                in.close();
                return answer.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }

    }

}
