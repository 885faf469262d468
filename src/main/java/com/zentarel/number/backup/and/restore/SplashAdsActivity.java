/*
 * Screen opened from the splash. It fetches a list of other apps from an address returned by
 * native-lib, shows them in a three-column grid, checks permissions and network before Start, and
 * asks for confirmation on back. loadMoreApps fills moreApps and swaps the logo for the list on
 * success. checkPermissions either reports that a permission is held or requests the set and
 * returns false, so Start has to be pressed again after the user answers. currentActivity is a
 * static reference to the latest instance and serves as the context of the Home intent.
 */
package com.zentarel.number.backup.and.restore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.MoreAppsAdapter;
import models.MoreAppItem;
import utils.ActivityHelper;
import utils.NetworkUtils;
import utils.ScreenUtils;

public class SplashAdsActivity extends AppCompatActivity {
    private LinearLayout moreAppsLayout;
    private RecyclerView moreAppsRecycler;
    private ImageView logoImage, startButton;
    /**
     * Raw list of MoreAppItem entries appended by the success callback and handed to
     * MoreAppsAdapter.
     */
    private ArrayList moreApps = new ArrayList();
    static {
        // Runs when the class is first loaded, before any instance exists, so stringFromJNI is
        // linked before initViews reaches it.
        System.loadLibrary("native-lib");
    }

    /**
     * Set in initViews; being static, it holds whichever instance ran initViews last.
     */
    public static Activity currentActivity;

    /**
     * Mode 1 covers storage and contact permissions and mode 3 only contact permissions; any other
     * mode returns false without asking. A mode passes when any one of its permissions is granted,
     * so with only READ_CONTACTS granted mode 1 returns true. When none is granted, the whole set
     * is requested with the mode as request code and false is returned at once, without waiting
     * for the user's answer.
     */
    private boolean checkPermissions(int mode) {
        if (mode == 1) {
            if (ContextCompat.checkSelfPermission(SplashAdsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SplashAdsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SplashAdsActivity.this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SplashAdsActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(SplashAdsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_CONTACTS
                        , Manifest.permission.READ_CONTACTS}, mode);
                return false;
            }
        } else if (mode == 3) {
            if (ContextCompat.checkSelfPermission(SplashAdsActivity.this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SplashAdsActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(SplashAdsActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS
                        , Manifest.permission.READ_CONTACTS}, mode);
                return false;
            }
        }
        return false;
    }

    private void initViews() {
        currentActivity = SplashAdsActivity.this;
        startButton = findViewById(R.id.start);
        logoImage = findViewById(R.id.iv_logo);
        moreAppsLayout = findViewById(R.id.ll_more_app);
        moreAppsRecycler = findViewById(R.id.rv_ads);
        GridLayoutManager layoutManager = new GridLayoutManager(SplashAdsActivity.this, 3);
        moreAppsRecycler.setLayoutManager(layoutManager);

        // The list is fetched only when a network is available at creation; otherwise only a toast
        // is shown.
        if (NetworkUtils.isConnected(SplashAdsActivity.this))
            loadMoreApps();
        else
            Toast.makeText(this, "Please connect internet.", Toast.LENGTH_LONG).show();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a permission and a network connection are needed to open HomeActivity;
                // without a permission the tap only triggers the request.
                if (checkPermissions(1)) {
                    if (NetworkUtils.isConnected(SplashAdsActivity.this)) {
                        Intent intent = new Intent(currentActivity, HomeActivity.class);
                        startActivity(intent);
                    } else
                        Toast.makeText(SplashAdsActivity.this, "Please connect internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadMoreApps() {
        AsyncHttpClient client = new AsyncHttpClient();
        final ProgressDialog dialogProgress = new ProgressDialog(this);
        dialogProgress.setMessage("Please wait...");
        dialogProgress.setCancelable(false);

        // The request URL comes from the native method. The callbacks below change views directly,
        // and the progress dialog stays on screen from onStart until onFinish.
        client.get(stringFromJNI(), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                dialogProgress.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // status is read as a string and compared with "true"; any other value hides
                    // the list and shows the logo.
                    if (response.getString("status").equals("true")) {
                        JSONArray jsonArray = response.getJSONArray("load_more_app");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject appObject = jsonArray.getJSONObject(i);
                            // Entries whose pack_name equals this app's package are skipped, so
                            // the app never lists itself.
                            if (!getPackageName().equals(appObject.getString("pack_name"))) {
                                MoreAppItem appItem = new MoreAppItem();
                                appItem.setName(appObject.getString("name"));
                                appItem.setLink(appObject.getString("link"));
                                appItem.setPackName(appObject.getString("pack_name"));
                                moreApps.add(appItem);
                            }
                        }

                        moreAppsLayout.setVisibility(View.VISIBLE);
                        logoImage.setVisibility(View.GONE);
                        MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(SplashAdsActivity.this, moreApps);
                        moreAppsRecycler.setAdapter(moreAppsAdapter);
                    } else {
                        moreAppsLayout.setVisibility(View.GONE);
                        logoImage.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject obj) {
                // Only a failure with statusCode 0 switches to the logo; failures with any other
                // code leave the views as they are.
                if (statusCode == 0) {
                    moreAppsLayout.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the dialog is dismissed either
                // way.
                dialogProgress.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it opens an exit dialog where Yes finishes, No dismisses
        // and Rate opens the store page.
        final Dialog dialog = new Dialog(SplashAdsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_dialog);
        TextView rateButton = dialog.findViewById(R.id.tv_rate);
        TextView yesButton = dialog.findViewById(R.id.tv_yes);
        TextView noButton = dialog.findViewById(R.id.tv_no);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String appPackageName = getPackageName();
                try {
                    // Tries the market URI first and falls back to the web page when no activity
                    // can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        // 90% of the screen width, truncated to int: a width of 1000 gives 900.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.90);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(lp.gravity);
        window.setLayout(lp.width, lp.height);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ads);
        ActivityHelper.setupWindow(SplashAdsActivity.this);
        // Runs after the layout is inflated and the window set up, so findViewById in initViews
        // can find the views.
        initViews();
    }

    // Address of the more-apps list, supplied by native-lib
    public native String stringFromJNI();
}
