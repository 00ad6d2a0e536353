/*
 * Shows the privacy-policy page in a WebView, loading the address held in the privacy_policy
 * string resource and keeping any followed link inside the same WebView. Both the back arrow and
 * the toolbar home item close the screen.
 */
package com.zendetor.pedometer.free.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zendetor.pedometer.free.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView privacy_web;
    private ProgressBar privacy_progress;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_privacy_policy);
        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        privacy_progress = findViewById(R.id.privacy_progress);
        privacy_web = findViewById(R.id.privacy_web);
        // Set before openURL so the first load and any later navigation go through
        // MyWebViewClient.
        privacy_web.setWebViewClient(new PrivacyPolicyActivity.MyWebViewClient());
        openURL();
    }

    public void openURL() {
        privacy_web.loadUrl(getResources().getString(R.string.privacy_policy));
        privacy_web.requestFocus();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Makes the WebView visible once the new page's content is ready to draw; the system
            // calls this hook only on API 23 and later.
            privacy_web.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Home goes through the default back handling; false is returned for every item, home
     * included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return false;
    }
}
