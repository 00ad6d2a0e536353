/*
 * Shows the seven total-day milestones as a three-column grid, with a line saying how many days
 * remain until the next one. onCreate binds the views and the back arrow first. getData then reads
 * the earned milestone rows from the database into the list. setData uses that list's size as the
 * index into the milestone tables, then passes the list and the tables to
 * TotalDaysAchievementsAdapter. getData must run before setData, because the list it fills decides
 * the text and is the list the adapter receives.
 */
package com.zendetor.pedometer.free.activity;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.adapter.TotalDaysAchievementsAdapter;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.model.ModelTotalAchievements;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.ArrayList;

public class TotalDaysAchivementsActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_totle_discription;
    private RecyclerView rv_totle_days;
    private int remainingDays;
    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;
    private TotalDaysAchievementsAdapter totalDaysAchievementsAdapter;
    /**
     * Seven entries each. Each array must stay the same length as totalDays.
     */
    int[] totalUnselected = {R.drawable.totaloff0, R.drawable.totaloff1, R.drawable.totaloff2, R.drawable.totaloff3, R.drawable.totaloff4, R.drawable.totaloff5, R.drawable.totaloff6};
    int[] totalselected = {R.drawable.totalon0, R.drawable.totalon1, R.drawable.totalon2, R.drawable.totalon3, R.drawable.totalon4, R.drawable.totalon5, R.drawable.totalon6};
    int[] totalname = {R.string.days1, R.string.days2, R.string.days3, R.string.days4, R.string.days5, R.string.days6, R.string.days7};
    /**
     * Milestones in days, in ascending order. The entry at index n is the target once n rows have
     * been earned, and totalname gives its label at the same index.
     */
    int[] totalDays = {7, 14, 30, 60, 100, 180, 365};

    /**
     * Filled once by getData in onCreate. setData reads its size and passes the list itself to the
     * adapter.
     */
    ArrayList<ModelTotalAchievements> totalAchievementsArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_total_days_achivements);

        dataBaseHelper = new DataBaseHelper(this);
        prefManager = new PrefManager(this);

        initView();
        initClick();
        getData();
        setData();
    }

    private void getData() {
        Cursor cursor = dataBaseHelper.getAchievementsDays();
        // A null or empty cursor leaves the list empty, so setData aims at the first milestone:
        // with no rows and a stored total of 3, the text reads 4 more days.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                ModelTotalAchievements modelTotalAchievements = new ModelTotalAchievements();

                // Column 0 is read as the day and column 1 as the completed value, in the order
                // the cursor returns the rows.
                modelTotalAchievements.setDay(cursor.getInt(0));
                modelTotalAchievements.setCompleted(cursor.getInt(1));

                totalAchievementsArrayList.add(modelTotalAchievements);
            }
        }
        // Closed in its own check so an empty cursor is released too, not only one that had rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void setData() {
        // The number of earned rows picks the next milestone. For example, 2 rows gives 30 minus
        // the stored total.
        // With every milestone reached there is no next one, and the text stays empty.
        if (totalAchievementsArrayList.size() < totalDays.length) {
            remainingDays = (totalDays[totalAchievementsArrayList.size()] - prefManager.getTotalDays());
            tv_totle_discription.setText(remainingDays + " more days, We'll be together for " + getResources().getString(totalname[totalAchievementsArrayList.size()]));
        }

        rv_totle_days.setNestedScrollingEnabled(false);
        // A cache as large as the seven cells keeps each bound view instead of rebinding it when
        // it scrolls out and back.
        rv_totle_days.setItemViewCacheSize(totalUnselected.length);
        totalDaysAchievementsAdapter = new TotalDaysAchievementsAdapter(this, totalAchievementsArrayList, totalUnselected, totalselected, totalname);
        // Three columns over seven cells gives rows of three, three and one.
        rv_totle_days.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rv_totle_days.setAdapter(totalDaysAchievementsAdapter);
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_totle_discription = findViewById(R.id.tv_totle_discription);
        rv_totle_days = findViewById(R.id.rv_totle_days);
    }
}
