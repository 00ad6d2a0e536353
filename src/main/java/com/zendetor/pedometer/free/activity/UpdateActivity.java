/*
 * Shows a notice that the app is deprecated, with a download button and a skip control. The
 * download button opens the address from Application.getPlayUrl in a viewing app and leaves this
 * screen open. Skip stays disabled until a one-second countdown reaches zero. Back presses are
 * swallowed, so once skip is enabled it is the control here that calls finish.
 */
package com.zendetor.pedometer.free.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendetor.pedometer.free.Application;
import com.zendetor.pedometer.free.R;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateActivity extends AppCompatActivity {
    private TextView description, skipTextView;
    private Button download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_update);

        skipTextView = findViewById(R.id.skipTextView);
        download = findViewById(R.id.download);
        // Disabled before the timer starts, so it can't be tapped before the first tick posts its
        // text.
        skipTextView.setEnabled(false);

        description = findViewById(R.id.description);
        description.setText(getResources().getText(R.string.app_name) + " is deprecated. so please download latest version application.");

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url1 = Application.getPlayUrl(UpdateActivity.this);
                try {
                    // If no installed app can view the address, the exception is swallowed and the
                    // tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        startTime();
    }

    /**
     * Left empty so the back key does not close the screen, during the countdown or after it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Decremented once per tick before use. The first tick runs without delay and shows 5s. The
     * sixth tick, about five seconds later, reaches 0 and enables skip.
     */
    int countSecs = 6;

    private void startTime() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so view changes are posted to the main thread
                // with this tick's count. The tick that reaches zero cancels the timer here, so
                // countSecs never goes below zero, however late the main thread runs the posts.
                final int secs = --countSecs;
                if (secs == 0) {
                    timer.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skipTextView.setText("Skip " + secs + "s");
                        // Set false on each tick as well, so only the zero tick leaves the control
                        // enabled.
                        skipTextView.setEnabled(false);
                        if (secs == 0) {
                            skipTextView.setText("Skip >>");
                            skipTextView.setEnabled(true);
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }
}
