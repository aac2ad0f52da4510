package com.evrevex.mermaidskinforminecraftpe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** What the tests share: the app's state as the config and the network leave it, and its private steps. */
final class TestApp {

    /** Calls a screen's own private step, the code that runs after the signature check. */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Stores an ad config as config() does with the server's answer. */
    static void storeAds(String appid, int max, int select) throws Exception {
        JSONObject json = new JSONObject().put("appid", appid).put("banner", "banner-unit")
                .put("interstitial", "interstitial-unit").put("max", max).put("select", select);
        new Preference(RuntimeEnvironment.getApplication()).config(json);
    }

}
