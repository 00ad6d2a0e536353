/*
 * Builds the settings screen: it inflates the settings layout, reads the stored step goal and
 * sensitivity through PrefManager into two labels, and wires each menu row to an action. Step goal
 * and sensitivity rows open popup lists anchored under the tapped row; each choice writes the new
 * value both to the label and to PrefManager, so display and storage stay equal. Profile, reminder
 * and privacy rows disable themselves and launch an activity, and onResume enables them again.
 * Choosing a sensitivity also stops StepCountService and asks the home fragment to start tracking
 * again.
 */
package com.zendetor.pedometer.free.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.activity.MyProfileActivity;
import com.zendetor.pedometer.free.activity.PrivacyPolicyActivity;
import com.zendetor.pedometer.free.activity.ReminderActivity;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zendetor.pedometer.free.service.StepCountService;

public class SettingFragment extends Fragment {
    /**
     * Assigned to the latest created instance in onCreate, giving static access to it, such as to
     * setPrefValue; onDestroy does not clear it.
     */
    public static SettingFragment settingFragment;
    private LinearLayout ll_menu_step_goal, ll_menu_sensitivity,ll_my_profile;
    private LinearLayout ll_menu_reminder;
    /**
     * Created in onCreateView before setPrefValue or any click handler can run; every read and
     * write of the step goal and sensitivity in this class goes through it.
     */
    private PrefManager prefManager;
    private LinearLayout ll_reminder,ll_feedback;
    private LinearLayout ll_privacy_policy;
    private TextView tv_price;
    /**
     * Labels showing the current step goal and sensitivity, written by setPrefValue when the view
     * is created and again by each popup choice.
     */
    private TextView tv_selected_step_goal, tv_selected_sensitivity;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Packs the two strings into the argument bundle, which the system keeps when it recreates the
     * fragment; onCreate reads them back under the same keys.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs each time the system creates this fragment, so the static field always points at
        // the newest instance.
        settingFragment=this;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Order matters here: initView must run before initClick and setPrefValue, which both
        // dereference the fields it fills, and prefManager must exist before setPrefValue reads
        // from it.
        prefManager = new PrefManager(getContext());
        //initialize views
        initView(view);
        //click Event
        initClick();
        setPrefValue();
        return view;
    }

    /**
     * Refreshes both labels from stored values; string concatenation turns whatever the getters
     * return into text for setText. Calling it before onCreateView has run would dereference unset
     * fields.
     */
    public void setPrefValue() {
        tv_selected_step_goal.setText(prefManager.getStepGoal() + "");
        tv_selected_sensitivity.setText(prefManager.getSensitivity() + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each row opens a popup, launches an activity, or sends feedback. Rows that launch an
     * activity disable themselves first, so a quick second tap cannot start the same activity
     * twice; onResume enables them again when the fragment comes back to the foreground after that
     * activity closes.
     */
    private void initClick() {
        ll_menu_step_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogStepGoal(view);
            }
        });

        ll_menu_sensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogSensitivity(view);
            }
        });
        ll_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_my_profile.setEnabled(false);
                startActivity(new Intent(getContext(), MyProfileActivity.class));
            }
        });

        // Both this row and ll_reminder open ReminderActivity, and each disables only itself.
        ll_menu_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_menu_reminder.setEnabled(false);
                startActivity(new Intent(getContext(), ReminderActivity.class));
            }
        });

        ll_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_reminder.setEnabled(false);
                startActivity(new Intent(getContext(), ReminderActivity.class));
            }
        });

        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedBackApp();
            }
        });
        ll_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_privacy_policy.setEnabled(false);
                startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
            }
        });
    }

    /**
     * Looks up every field by id in the inflated layout; an id missing from the layout leaves its
     * field null, and the later setOnClickListener or setText on it throws.
     */
    private void initView(View view) {
        ll_menu_step_goal = view.findViewById(R.id.ll_menu_step_goal);
        ll_menu_sensitivity = view.findViewById(R.id.ll_menu_sensitivity);
        tv_selected_step_goal = view.findViewById(R.id.tv_selected_step_goal);
        tv_selected_sensitivity = view.findViewById(R.id.tv_selected_sensitivity);

        ll_my_profile = view.findViewById(R.id.ll_my_profile);

        ll_menu_reminder = view.findViewById(R.id.ll_menu_reminder);
        ll_reminder = view.findViewById(R.id.ll_reminder);
        ll_feedback = view.findViewById(R.id.ll_feedback);
        ll_privacy_policy = view.findViewById(R.id.ll_privacy_policy);
        tv_price = view.findViewById(R.id.tv_price);
    }

    /**
     * Builds a send intent whose To and CC both hold the address from R.string.email, with the app
     * name as subject, restricts it to the Gmail package and starts it through a chooser. Any
     * exception thrown while building or starting it is caught and reported with a short toast
     * instead of crashing the fragment.
     */
    private void feedBackApp() {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // EXTRA_EMAIL and EXTRA_CC both take a String array.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{getString(R.string.email)});
            emailIntent.setType("text/html");
            // setPackage limits resolution to this one package, so no other mail app can handle
            // the intent.
            emailIntent.setPackage("com.google.android.gm");
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (Exception e) {
            // Uses the activity's application context for the toast; getActivity() must be
            // non-null when this runs.
            Toast.makeText(getActivity().getApplicationContext(), "Not installed Gmail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows twenty step goals under the tapped row v. Row ll_n stores n times 1000 steps: for
     * example, ll_7 sets the label to "7000", calls setStepGoal(7000), then dismisses the popup. A
     * new PopupWindow is built on every call, and each handler captures that popup, so it closes
     * only its own window.
     */
    private void openDialogStepGoal(View v) {
        final PopupWindow popup = new PopupWindow(getContext());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup supplies its own window; the view is
        // attached later through setContentView.
        View layout = inflater.inflate(R.layout.menu_step_goal, null);

        LinearLayout ll_1 = layout.findViewById(R.id.ll_1);
        LinearLayout ll_2 = layout.findViewById(R.id.ll_2);
        LinearLayout ll_3 = layout.findViewById(R.id.ll_3);
        LinearLayout ll_4 = layout.findViewById(R.id.ll_4);
        LinearLayout ll_5 = layout.findViewById(R.id.ll_5);
        LinearLayout ll_6 = layout.findViewById(R.id.ll_6);
        LinearLayout ll_7 = layout.findViewById(R.id.ll_7);
        LinearLayout ll_8 = layout.findViewById(R.id.ll_8);
        LinearLayout ll_9 = layout.findViewById(R.id.ll_9);
        LinearLayout ll_10 = layout.findViewById(R.id.ll_10);
        LinearLayout ll_11 = layout.findViewById(R.id.ll_11);
        LinearLayout ll_12 = layout.findViewById(R.id.ll_12);
        LinearLayout ll_13 = layout.findViewById(R.id.ll_13);
        LinearLayout ll_14 = layout.findViewById(R.id.ll_14);
        LinearLayout ll_15 = layout.findViewById(R.id.ll_15);
        LinearLayout ll_16 = layout.findViewById(R.id.ll_16);
        LinearLayout ll_17 = layout.findViewById(R.id.ll_17);
        LinearLayout ll_18 = layout.findViewById(R.id.ll_18);
        LinearLayout ll_19 = layout.findViewById(R.id.ll_19);
        LinearLayout ll_20 = layout.findViewById(R.id.ll_20);

        // Each handler writes the label and the preference with the same number, keeping display
        // and storage equal, then closes the popup.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("1000");
                prefManager.setStepGoal(1000);
                popup.dismiss();
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("2000");
                prefManager.setStepGoal(2000);
                popup.dismiss();
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("3000");
                prefManager.setStepGoal(3000);
                popup.dismiss();
            }
        });
        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("4000");
                prefManager.setStepGoal(4000);
                popup.dismiss();
            }
        });
        ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("5000");
                prefManager.setStepGoal(5000);
                popup.dismiss();
            }
        });
        ll_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("6000");
                prefManager.setStepGoal(6000);
                popup.dismiss();
            }
        });
        ll_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("7000");
                prefManager.setStepGoal(7000);
                popup.dismiss();
            }
        });
        ll_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("8000");
                prefManager.setStepGoal(8000);
                popup.dismiss();
            }
        });
        ll_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("9000");
                prefManager.setStepGoal(9000);
                popup.dismiss();
            }
        });
        ll_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("10000");
                prefManager.setStepGoal(10000);
                popup.dismiss();
            }
        });
        ll_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("11000");
                prefManager.setStepGoal(11000);
                popup.dismiss();
            }
        });
        ll_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("12000");
                prefManager.setStepGoal(12000);
                popup.dismiss();
            }
        });
        ll_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("13000");
                prefManager.setStepGoal(13000);
                popup.dismiss();
            }
        });
        ll_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("14000");
                prefManager.setStepGoal(14000);
                popup.dismiss();
            }
        });
        ll_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("15000");
                prefManager.setStepGoal(15000);
                popup.dismiss();
            }
        });
        ll_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("16000");
                prefManager.setStepGoal(16000);
                popup.dismiss();
            }
        });
        ll_17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("17000");
                prefManager.setStepGoal(17000);
                popup.dismiss();
            }
        });
        ll_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("18000");
                prefManager.setStepGoal(18000);
                popup.dismiss();
            }
        });
        ll_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("19000");
                prefManager.setStepGoal(19000);
                popup.dismiss();
            }
        });
        ll_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_step_goal.setText("20000");
                prefManager.setStepGoal(20000);
                popup.dismiss();
            }
        });

        // A focusable popup takes key events, so the back key closes it instead of the host
        // activity.
        popup.setFocusable(true);

        // PopupWindow.setElevation exists only from API 21 (Lollipop), so older devices skip the
        // shadow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

        } else {
            popup.setElevation(20.0f);
        }
        popup.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transperent_bg));
        // Content must be set before showing; showAsDropDown then places the popup just below the
        // anchor v, the row that was tapped.
        popup.setContentView(layout);
        // show the popup at bottom of the anchor view
        popup.showAsDropDown(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the rows that initClick disabled before launching an activity; without this
        // they would stay unclickable after the user returns.
        ll_privacy_policy.setEnabled(true);
        ll_reminder.setEnabled(true);
        ll_menu_reminder.setEnabled(true);
        ll_my_profile.setEnabled(true);
    }

    /**
     * Offers three sensitivities, stored as the strings "Low", "Medium" and "High" and shown with
     * the same text; the popup is built, anchored and dismissed the same way as in
     * openDialogStepGoal.
     */
    private void openDialogSensitivity(View v) {
        final PopupWindow popup = new PopupWindow(getContext());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.menu_sensitivity, null);

        LinearLayout ll_low = layout.findViewById(R.id.ll_low);
        LinearLayout ll_medium = layout.findViewById(R.id.ll_medium);
        LinearLayout ll_high = layout.findViewById(R.id.ll_high);

        ll_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_sensitivity.setText("Low");
                prefManager.setSensitivity("Low");
                popup.dismiss();
                // After the new value is stored, the step service is stopped and tracking is
                // started again through the home fragment, so counting restarts after the setting
                // changes. HomeFragment.homeFragment must already be set when this runs, or the
                // call throws NullPointerException.
                Intent intent = new Intent(getContext(), StepCountService.class);
                getContext().stopService(intent);
                HomeFragment.homeFragment.startTracking();

            }
        });
        ll_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_sensitivity.setText("Medium");
                prefManager.setSensitivity("Medium");
                popup.dismiss();
                Intent intent = new Intent(getContext(), StepCountService.class);
                getContext().stopService(intent);
                HomeFragment.homeFragment.startTracking();
            }
        });
        ll_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_selected_sensitivity.setText("High");
                prefManager.setSensitivity("High");
                popup.dismiss();
                Intent intent = new Intent(getContext(), StepCountService.class);
                getContext().stopService(intent);
                HomeFragment.homeFragment.startTracking();
            }
        });

        // Same focus, elevation and background setup as the step goal popup.
        popup.setFocusable(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

        } else {
            popup.setElevation(20.0f);
        }
        popup.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transperent_bg));
        popup.setContentView(layout);
        // show the popup at bottom of the anchor view
        popup.showAsDropDown(v);
    }
}
