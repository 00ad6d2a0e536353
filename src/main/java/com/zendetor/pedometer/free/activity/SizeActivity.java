/*
 * Setup screen where the user picks a gender and an age, both written straight to PrefManager;
 * Next then moves on to WandHActivity. Gender is reset to Male each time the screen is created.
 * Age comes from a DiscreteScrollView picker whose position p is stored as age p + 1. The static
 * AgeAdapter.selectedagepos records the last position handled, so repeated callbacks for the same
 * item are skipped.
 */
package com.zendetor.pedometer.free.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.adapter.AgeAdapter;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class SizeActivity extends AppCompatActivity {

    private DiscreteScrollView picker;
    private AgeAdapter ageAdapter;
    private LinearLayout ll_male, ll_female;
    private TextView tv_next;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_size);
        prefManager = new PrefManager(this);
        // Saved before any tap, so leaving through Next without choosing still records a gender.
        prefManager.setGender("Male");
        initView();
        initClick();
        setAge();

    }

    private void initClick() {
        ll_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the two backgrounds so only the chosen row shows the selected drawable.
                ll_male.setBackground(getResources().getDrawable(R.drawable.genderselected));
                ll_female.setBackground(getResources().getDrawable(R.drawable.genderunselected));
                prefManager.setGender("Male");
            }
        });
        ll_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_female.setBackground(getResources().getDrawable(R.drawable.genderselected));
                ll_male.setBackground(getResources().getDrawable(R.drawable.genderunselected));
                prefManager.setGender("Female");
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a fast second tap cannot start WandHActivity twice; onResume
                // enables it again.
                tv_next.setEnabled(false);
                startActivity(new Intent(SizeActivity.this, WandHActivity.class));
                finish();

            }
        });
    }

    private void setAge() {
        ageAdapter = new AgeAdapter(this);
        picker.setAdapter(ageAdapter);
        picker.setSlideOnFling(true);
        picker.setSlideOnFlingThreshold(300);

        picker.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, final int position) {
                // Runs only when the centred item differs from the last handled position; the
                // stored age is one more than the zero-based position.
                if (AgeAdapter.selectedagepos != position) {
                    AgeAdapter.selectedagepos = position;
                    prefManager.setAge(position + 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Position 0 skips the refresh; any other position redraws every row
                            // 50 ms later through a Handler on the main looper.
                            if (position != 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ageAdapter.notifyDataSetChanged();
                                    }
                                }, 50);
                            }
                        }
                    });
                }


            }
        });

        // Opens at position 25, which the listener above would store as age 26.
        picker.scrollToPosition(25);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables Next, undoing the guard set in its click handler.
        tv_next.setEnabled(true);
    }

    private void initView() {
        picker = findViewById(R.id.picker);
        ll_male = findViewById(R.id.ll_male);
        ll_female = findViewById(R.id.ll_female);
        tv_next = findViewById(R.id.tv_next);

    }
}
