/*
 * Shows the eight daily step achievements in a three-column grid, with a line telling how many
 * more steps are needed for the next one. onCreate finds the views, wires the back icon and reads
 * the completed achievement rows from the database. It then builds the text and the adapter from
 * those rows. Four parallel arrays are indexed by achievement position 0 to 7: the off icon, the
 * on icon, the name string and the step target.
 */
package com.zendetor.pedometer.free.activity;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.adapter.DailyStepsAchievementsAdapter;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.model.ModelDailyAchievements;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.ArrayList;

public class DailyStepsAchivementsActivity extends AppCompatActivity {

    private RecyclerView rv_daily_steps;
    private ImageView iv_back;
    int[] dailyUnselected = {R.drawable.dayoff0, R.drawable.dayoff1, R.drawable.dayoff2, R.drawable.dayoff3, R.drawable.dayoff4, R.drawable.dayoff5, R.drawable.dayoff6, R.drawable.dayoff7};
    int[] dailyselected = {R.drawable.dayon0, R.drawable.dayon1, R.drawable.dayon2, R.drawable.dayon3, R.drawable.dayon4, R.drawable.dayon5, R.drawable.dayon6, R.drawable.dayon7};
    int[] dailyname = {R.string.day1, R.string.day2, R.string.day3, R.string.day4, R.string.day5, R.string.day6, R.string.day7, R.string.day8};
    /**
     * Step targets in ascending order; index i matches dailyname[i] and both icons at i.
     */
    int[] dailySteps = {3000, 7000, 10000, 14000, 18000, 20000, 30000, 40000};
    ArrayList<ModelDailyAchievements> dailyAchievementsArrayList = new ArrayList<>();

    private DataBaseHelper dataBaseHelper;
    private DailyStepsAchievementsAdapter dailyStepsAchievementsAdapter;
    private int remainingSteps;
    private TextView tv_day_discription;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_daily_steps_achivements);
        dataBaseHelper = new DataBaseHelper(this);
        prefManager = new PrefManager(this);
        initView();
        initClick();
        getData();
        setData();
    }

    /**
     * Each cursor row becomes a model, with column 0 as the day and column 1 as completed. A null
     * or empty cursor leaves the list empty, so the next target is the first one.
     */
    private void getData() {
        Cursor cursor = dataBaseHelper.getAchievementsSteps();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    ModelDailyAchievements modelDailyAchievements = new ModelDailyAchievements();
                    modelDailyAchievements.setDay(cursor.getInt(0));
                    modelDailyAchievements.setCompleted(cursor.getInt(1));
                    dailyAchievementsArrayList.add(modelDailyAchievements);
                }
            }
            cursor.close();
        }
    }

    private void setData() {
        // The next achievement to win is the one after the already completed ones; with all of
        // them won there is none, and the text stays empty.
        if (dailyAchievementsArrayList.size() < dailySteps.length) {
            // Example: with two rows read the index is 2, so the target is 10000. If the stored
            // daily count is 6500, remainingSteps is 3500 and the text names the third
            // achievement.
            remainingSteps = dailySteps[dailyAchievementsArrayList.size()] - prefManager.getDailySteps();
            tv_day_discription.setText(remainingSteps + " more steps required to win the " + getResources().getString(dailyname[dailyAchievementsArrayList.size()]));
        }
        rv_daily_steps.setNestedScrollingEnabled(false);
        // Caching as many item views as there are achievements (eight) keeps every cell built
        // once, so scrolling does not rebind them.
        rv_daily_steps.setItemViewCacheSize(dailyUnselected.length);
        dailyStepsAchievementsAdapter = new DailyStepsAchievementsAdapter(this, dailyAchievementsArrayList, dailyUnselected, dailyselected,dailyname);
        // Three columns give rows of 3, 3 and 2 for the eight achievements.
        rv_daily_steps.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        rv_daily_steps.setAdapter(dailyStepsAchievementsAdapter);

    }

    private void initClick() {
        iv_back.setOnClickListener(v -> {
            finish();
        });
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_day_discription = findViewById(R.id.tv_day_discription);
        rv_daily_steps = findViewById(R.id.rv_daily_steps);
    }

}
