/*
 * Runs the startup gate before MainPage: connectivity, then Core.signed, then terms acceptance,
 * then storage permissions, and finally an ad-configuration request. Each failure shows a
 * non-cancellable PopUp whose buttons either call exit or retry the failed step. A successful
 * response is stored through Preference, which Ads reads. The activity then starts MainPage and
 * finishes itself. Immersive full-screen flags are set at creation and set again whenever the
 * window regains focus.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Header {

    private Preference preference;
    private Context context;
    private Resources resources;
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        decorView = getWindow().getDecorView();
        // decorView is kept in a field because onWindowFocusChanged reapplies the same flags each
        // time focus returns, for example after a dialog closes.
        decorView.setSystemUiVisibility(flagUi());

        context = this;
        resources = this.getResources();
        preference = new Preference(context);

        // The order matters. No later step runs offline, and a failed Core.signed check stops the
        // flow before the terms dialog.
        if (!Utils.online(context)) {
            offline();
        } else if (!Core.signed(context)) {
            unauthorization();
        } else {
            tos();
        }
    }

    /**
     * Exit is the only button, and disableBack plus cancel(false) block both Back and outside
     * taps, so this dialog can't be passed.
     */
    private void offline() {
        PopUp popUp = new PopUp(context);
        popUp.msg(resources.getString(R.string.connection_error));
        popUp.positive(resources.getString(R.string.exit));
        popUp.disableBack();
        popUp.cancel(false);
        popUp.listener(new PopUp.Listener() {
            @Override
            public void onPositive() {
                exit();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {

            }

            @Override
            public void onBack() {

            }
        });
        popUp.show();
    }

    /**
     * Same dead end as offline, showing the unauth message instead.
     */
    private void unauthorization() {
        PopUp popUp = new PopUp(context);
        popUp.msg(resources.getString(R.string.unauth));
        popUp.positive(resources.getString(R.string.exit));
        popUp.disableBack();
        popUp.cancel(false);
        popUp.listener(new PopUp.Listener() {
            @Override
            public void onPositive() {
                exit();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {

            }

            @Override
            public void onBack() {

            }
        });

        popUp.show();
    }

    private void tos() {
        // 0 means the terms are not yet accepted; it is also the value Preference seeds and
        // defaults to. Any other value skips straight to the permission step.
        if (preference.getTos() == 0) {
            WebDialog dialog = new WebDialog(this, "file:///android_asset/html/tos.html");
            dialog.setPositiveButton(resources.getString(R.string.accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The acceptance is stored before moving on, so later launches skip the
                    // dialog.
                    preference.setTos(1);
                    requestStorage();
                }
            });

            dialog.setNeutralButton(resources.getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exit();
                }
            });

            dialog.setCancelable(false);
            // Returning true swallows every key, Back included. Together with
            // setCancelable(false), the user must pick one of the two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            dialog.show();
        } else {
            requestStorage();
        }
    }

    private void requestStorage() {
        // Runtime permission checks apply only from API 23 (M). Below that, the flow goes directly
        // to config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storageWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int storageRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted. For example, one granted and one denied gives -1 and triggers the
            // request.
            if (storageWrite + storageRead == 0) {
                config();
            } else {
                String[] perm = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // 123 is the request code matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(MainActivity.this, perm, 123);
            }
        } else {
            config();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasError = false;
        // Another request code or an empty result array leaves hasError false, so the method falls
        // through to config.
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                for (int r : grantResults) {
                    // The first denial shows a single retry dialog and breaks out of the loop, so
                    // two denials never stack two popups.
                    if (r == PackageManager.PERMISSION_DENIED) {
                        PopUp popUp = new PopUp(context);
                        popUp.msg(resources.getString(R.string.storage_error));
                        popUp.positive(resources.getString(R.string.try_again));
                        popUp.neutral(resources.getString(R.string.exit));
                        popUp.disableBack();
                        popUp.cancel(false);
                        popUp.listener(new PopUp.Listener() {
                            @Override
                            public void onNeutral() {
                                exit();
                            }

                            @Override
                            public void onPositive() {
                                // Retry runs requestStorage again, which re-checks both
                                // permissions and asks only if one is still missing.
                                requestStorage();
                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onBack() {

                            }
                        });
                        popUp.show();
                        hasError = true;
                        break;
                    }
                }
            }
        }

        if (!hasError) {
            config();
        }
    }

    /**
     * Posts the package name and fixed version fields as a JSON body. The response is accepted
     * only when it has a non-empty appid. A missing appid or any network error shows the retry
     * dialog.
     */
    private void config() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package", getPackageName());
            jsonObject.put("version_code", 25);
            jsonObject.put("version_name", "25.26.27.0");

            // The request is asynchronous, so config returns at once and the listener runs when
            // the response arrives.
            AndroidNetworking
                    .post("https://www.config-host.example/minecraft.php?app=" + getPackageName())
                    .addJSONObjectBody(jsonObject)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject json) {
                            if (Json.has(json, "appid")) {
                                // Saved before MainPage starts, so anything that reads Preference
                                // afterwards sees the new ad settings.
                                preference.config(json);
                                Intent intent = new Intent(context, MainPage.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.from_right, R.anim.to_left);

                                // Finishing removes this gate from the back stack beneath
                                // MainPage.
                                finish();
                            } else {
                                configEror();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            configEror();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry repeats the whole request through config; the neutral button calls exit.
     */
    private void configEror() {
        PopUp popUp = new PopUp(context);
        popUp.msg(resources.getString(R.string.preference_failed));
        popUp.positive(resources.getString(R.string.try_again));
        popUp.neutral(resources.getString(R.string.exit));
        popUp.disableBack();
        popUp.cancel(false);
        popUp.listener(new PopUp.Listener() {
            @Override
            public void onPositive() {
                config();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {
                exit();
            }

            @Override
            public void onBack() {

            }
        });
        popUp.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are reapplied only when focus is gained; losing focus needs no action.
        if (hasFocus) {
            decorView.setSystemUiVisibility(flagUi());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to exit instead of the default activity behaviour.
        exit();
    }

    /**
     * The LAYOUT_ flags place content behind the system bars, and HIDE_NAVIGATION and FULLSCREEN
     * hide the bars. IMMERSIVE_STICKY lets a swipe show them briefly without clearing these flags.
     */
    private int flagUi() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

}
