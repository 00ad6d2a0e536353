/*
 * Shows the saved gender, weight, height and first weekday from PrefManager, and lets the user
 * change each one through a drop-down PopupWindow anchored under the tapped row. The gender and
 * weekday popups save the choice to PrefManager and update their own label. The weight and height
 * popups instead hand a list to WeightAdapter or HeightAdapter with this activity as click
 * listener. onItemClick then refreshes the label from PrefManager and dismisses whichever list
 * popup is recorded in its field. onCreate must bind the views before wiring clicks and filling
 * the labels.
 */
package com.zendetor.pedometer.free.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.adapter.HeightAdapter;
import com.zendetor.pedometer.free.adapter.WeightAdapter;
import com.zendetor.pedometer.free.interfaces.OnItemClickListner;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

public class MyProfileActivity extends AppCompatActivity implements OnItemClickListner {

    private LinearLayout ll_menu_gender, ll_menu_weight, ll_menu_height, ll_menu_week;
    private TextView tv_selected_gender, tv_selected_weight, tv_selected_height, tv_selected_week;
    private ImageView iv_back;
    private PrefManager prefManager;
    /**
     * Kept as fields, unlike the gender and weekday popups, so onItemClick can tell which list
     * popup is open; each is reset to null after onItemClick dismisses it.
     */
    PopupWindow popupweight, popupheight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_my_profile);
        prefManager = new PrefManager(this);
        // Order matters: initView assigns the fields that initClick and setDefaultData
        // dereference, so calling either of them first would throw a NullPointerException.
        initView();
        initClick();
        setDefaultData();
    }

    private void setDefaultData() {

        // Concatenating with an empty string turns the stored value into text whatever type the
        // getter returns.
        tv_selected_gender.setText("" + prefManager.getGender());
        // Uses the same " kg" and " cm" suffixes that onItemClick appends when it refreshes these
        // labels, so both paths display the values alike.
        tv_selected_weight.setText(prefManager.getWeight() + " kg");
        tv_selected_height.setText(prefManager.getHeight() + " cm");
        tv_selected_week.setText("" + prefManager.getWeekDay());

    }

    /**
     * Each menu row opens its own popup anchored to the row that was tapped; the back arrow only
     * finishes the activity.
     */
    private void initClick() {

        ll_menu_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogGender(v);
            }
        });

        ll_menu_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogWeight(v);
            }
        });

        ll_menu_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogHeight(v);
            }
        });

        ll_menu_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogWeekDays(v);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        ll_menu_gender = findViewById(R.id.ll_menu_gender);
        ll_menu_weight = findViewById(R.id.ll_menu_weight);
        ll_menu_height = findViewById(R.id.ll_menu_height);
        ll_menu_week = findViewById(R.id.ll_menu_week);

        tv_selected_gender = findViewById(R.id.tv_selected_gender);
        tv_selected_weight = findViewById(R.id.tv_selected_weight);
        tv_selected_height = findViewById(R.id.tv_selected_height);
        tv_selected_week = findViewById(R.id.tv_selected_week);

        iv_back = findViewById(R.id.iv_back);
    }

    /**
     * Builds a new popup on every tap; the anonymous listeners capture it as an effectively final
     * local, so each one dismisses the popup it belongs to. Both rows write the same literal to
     * the label and to PrefManager.
     */
    private void openDialogGender(View v) {
        PopupWindow popup = new PopupWindow(MyProfileActivity.this);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup becomes its container later through
        // setContentView; as a result, layout params on the XML root are not applied.
        View popupview = layoutInflater.inflate(R.layout.menu_gender, null);
        LinearLayout ll_male = popupview.findViewById(R.id.ll_male);
        LinearLayout ll_female = popupview.findViewById(R.id.ll_female);

        ll_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_selected_gender.setText("Male");
                prefManager.setGender("Male");
                popup.dismiss();
            }
        });
        ll_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_selected_gender.setText("Female");
                prefManager.setGender("Female");
                popup.dismiss();
            }
        });

        // A focusable popup receives key events such as back, which closes it, instead of passing
        // them to the activity.
        popup.setFocusable(true);
        // setElevation exists only from API 21, hence the version guard; older devices show the
        // popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(20);
        }

        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transperent_bg));
        popup.setContentView(popupview);

        // Anchored to v, the row that was clicked, so the menu opens directly beneath it.
        popup.showAsDropDown(v);


    }

    /**
     * Choices here are handled by WeightAdapter, which receives this activity as its
     * OnItemClickListner. The popup is stored in popupweight so onItemClick can dismiss it, and
     * each call replaces the field with a new popup.
     */
    private void openDialogWeight(View v) {
        popupweight = new PopupWindow(MyProfileActivity.this);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupview = layoutInflater.inflate(R.layout.menu_weight, null);

        RecyclerView rv_weight = popupview.findViewById(R.id.rv_weight);
        WeightAdapter weightAdapter = new WeightAdapter(this);
        rv_weight.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Registers this activity so that a tap on a weight row reaches onItemClick.
        weightAdapter.OnItemClickListener(this);
        rv_weight.setAdapter(weightAdapter);

        popupweight.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupweight.setElevation(20);
        }

        popupweight.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transperent_bg));
        popupweight.setContentView(popupview);
        popupweight.showAsDropDown(v);


    }

    /**
     * Mirrors openDialogWeight for height, using HeightAdapter and the popupheight field that
     * onItemClick checks second.
     */
    private void openDialogHeight(View v) {
        popupheight = new PopupWindow(MyProfileActivity.this);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupview = layoutInflater.inflate(R.layout.menu_height, null);

        RecyclerView rv_height = popupview.findViewById(R.id.rv_height);
        HeightAdapter heightAdapter = new HeightAdapter(this);
        rv_height.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        heightAdapter.OnItemClickListener(this);
        rv_height.setAdapter(heightAdapter);

        popupheight.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupheight.setElevation(20);
        }

        popupheight.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transperent_bg));
        popupheight.setContentView(popupview);

        popupheight.showAsDropDown(v);


    }

    /**
     * Offers only Sunday and Monday. The saved name is later read by ReportCalenderActivity to
     * pick the first day of its calendar week.
     */
    private void openDialogWeekDays(View v) {
        PopupWindow popup = new PopupWindow(MyProfileActivity.this);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupview = layoutInflater.inflate(R.layout.menu_week_day, null);
        LinearLayout ll_sunday = popupview.findViewById(R.id.ll_sunday);
        LinearLayout ll_monday = popupview.findViewById(R.id.ll_monday);

        ll_sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_selected_week.setText("Sunday");
                prefManager.setWeekDay("Sunday");
                popup.dismiss();
            }
        });
        ll_monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_selected_week.setText("Monday");
                prefManager.setWeekDay("Monday");
                popup.dismiss();
            }
        });

        popup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(20);
        }

        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transperent_bg));
        popup.setContentView(popupview);

        popup.showAsDropDown(v);


    }


    /**
     * Shared callback for both list popups; pos is ignored and the label is refreshed from
     * PrefManager instead. The weight popup is handled only when it is present and showing;
     * otherwise any non-null height popup is dismissed. Each field is cleared afterwards, so later
     * callbacks only consider popups opened since.
     */
    @Override
    public void onItemClick(View view, int pos) {
        if (popupweight != null && popupweight.isShowing()) {
            tv_selected_weight.setText(prefManager.getWeight() + " kg");
            popupweight.dismiss();
            popupweight = null;
        } else if (popupheight != null) {
            tv_selected_height.setText(prefManager.getHeight() + " cm");
            popupheight.dismiss();
            popupheight = null;
        }
    }
}
