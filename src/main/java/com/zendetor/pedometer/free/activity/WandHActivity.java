/*
 * First-run screen that collects height from a ruler widget and weight from a seek bar, stores
 * both and moves on to MainActivity. setData puts the ruler at 120 before initClick wires the
 * listeners. The seek bar listener mirrors the progress into the weight label. The next button
 * checks both values, then writes each to Constant, to preferences and as a timestamped database
 * row, clears the first-launch flag and finishes. onResume turns the next button back on.
 */
package com.zendetor.pedometer.free.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zjun.widget.RuleView;

public class WandHActivity extends AppCompatActivity {

    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;
    private RuleView rulerview;
    private TextView tv_next, tv_weight;
    private SeekBar weightSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_w_and_h);

        dataBaseHelper = new DataBaseHelper(this);
        prefManager = new PrefManager(this);

        initView();
        setData();
        initClick();
    }

    private void initClick() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ruler value is truncated to int, so anything below 1 counts as 0 and is
                // refused. The weight check reads the label that onProgressChanged keeps equal to
                // the seek bar progress.
                if ((int) rulerview.getCurrentValue() == 0) {
                    Toast.makeText(WandHActivity.this, "Enter valid Height", Toast.LENGTH_SHORT).show();
                } else if (tv_weight.getText().equals("0")) {
                    Toast.makeText(WandHActivity.this, "Enter valid weight", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before the writes and the activity start, so a quick second tap
                    // can't store a second pair of rows or open MainActivity twice.
                    tv_next.setEnabled(false);
                    Constant.height = (int) rulerview.getCurrentValue();
                    prefManager.setHeight(Constant.height);
                    dataBaseHelper.addDataHeight(System.currentTimeMillis(), Constant.height);

                    // Weight is taken from the seek bar progress itself, not from the label text
                    // that was checked.
                    Constant.weight = weightSeekbar.getProgress();
                    prefManager.setWeight(Constant.weight);
                    dataBaseHelper.addDataWeight(System.currentTimeMillis(), Constant.weight);

                    // Cleared only after both values are saved. MainActivity is then started and
                    // this screen finished, so it is not left on the back stack.
                    prefManager.setFirstTimeLaunch(false);
                    startActivity(new Intent(WandHActivity.this, MainActivity.class));
                    finish();
                }
            }
        });

        weightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Concatenating with an empty string turns the int progress into text, so 70
                // becomes "70".
                tv_weight.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that a successful click disabled, for when the user comes back to
        // this screen.
        tv_next.setEnabled(true);
    }

    private void setData() {
        rulerview.setCurrentValue(120);
    }

    private void initView() {
        rulerview = findViewById(R.id.rulerview);
        tv_next = findViewById(R.id.tv_next);
        weightSeekbar = findViewById(R.id.weightSeekbar);
        tv_weight = findViewById(R.id.tv_weight);
    }
}
