/*
 * Lists the user's weekly reminders, kept as a JSON list in shared preferences, and schedules one
 * alarm per chosen weekday through NotificationManagerMain, each repeating weekly. iniView loads
 * the list once and hands it to ReminderAdapter, with this activity filling all four listener
 * slots; those callbacks toggle, retime, edit days and delete a reminder. Each change cancels the
 * alarm ids saved on the reminder where they are live, recomputes alarm dates from today and
 * stores the new ids back on the reminder. The picked time and the dialog views sit in fields that
 * each dialog flow overwrites. The list is written back after adds and day edits and on every
 * onStop.
 */
package com.zendetor.pedometer.free.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetor.pedometer.free.NotificationManagerMain;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.adapter.ReminderAdapter;
import com.zendetor.pedometer.free.model.ReminderData;
import com.zendetor.pedometer.free.onClick.CheckedChangedClick;
import com.zendetor.pedometer.free.onClick.ItemClickListener;
import com.zendetor.pedometer.free.onClick.ItemDeleteClickListener;
import com.zendetor.pedometer.free.onClick.onClick;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the four listener interfaces so one instance can be passed to ReminderAdapter for
 * every callback; the position each callback receives is used directly as an index into
 * reminderList.
 */
public class ReminderActivity extends AppCompatActivity implements onClick, ItemClickListener, ItemDeleteClickListener, CheckedChangedClick {
    private ImageView iv_back;
    private RecyclerView rvReminder;
    ReminderAdapter adapter;
    /**
     * Backing list for the adapter, newest first because additions are inserted at index 0.
     * iniView replaces it wholesale with whatever Gson parses, and the adapter only reflects
     * changes after a notify call.
     */
    ArrayList<ReminderData> reminderList = new ArrayList<>();
    /**
     * Day flags of the reminder being edited in onClick, kept so that dialog's OK handler can
     * rewrite them.
     */
    ArrayList<Integer> arrayList;
    /**
     * Last picked time as zero-padded hours and minutes; becomes the display time of a newly added
     * reminder.
     */
    String strTime = "";
    /**
     * Hour and minute that the scheduling loops read; each handler sets them just before it
     * schedules alarms.
     */
    int get_hour, get_minute;
    /**
     * Views of the most recently built day dialog; reassigned each time openTimepickerDialog or
     * onClick builds one.
     */
    CheckBox check_sunday, check_monday, check_tuesday, check_wednesday, check_thursday, check_friday, check_saturday;
    TextView btnOk;
    TextView btn_cancel;
    private LinearLayout ll_center_view;
    private RelativeLayout ll_add_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reminder);
        rvReminder = findViewById(R.id.rv_reminder);
        ll_center_view = findViewById(R.id.ll_center_view);
        ll_add_btn = findViewById(R.id.ll_add_btn);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the add flow: the time picker comes first, and the day dialog appears only after
        // a time is set.
        ll_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimepickerDialog();
            }
        });

        // Runs after the views are looked up, since it switches rvReminder and ll_center_view
        // between list and placeholder.
        iniView();

    }

    /**
     * Restores the saved reminders and chooses between the list and the placeholder. When the list
     * is empty no adapter is set, so the add flow creates one when the first reminder arrives.
     */
    private void iniView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvReminder.setLayoutManager(manager);
        // Store name and key must match saveToPref, which writes the same JSON list.
        SharedPreferences pref = getSharedPreferences("weight_lose", Context.MODE_PRIVATE);
        try {
            String str_remind = pref.getString("weight_lose_reminder", "");
            // The TypeToken carries the generic element type, so Gson builds ReminderData objects
            // instead of untyped maps.
            Type type = new TypeToken<List<ReminderData>>() {
            }.getType();
            reminderList = new Gson().fromJson(str_remind, type);

        } catch (Exception e) {
            // After a parse failure reminderList keeps its earlier value, the empty list the field
            // starts with, so the placeholder is shown.
            e.printStackTrace();
        }
        // A null result from parsing a missing or empty entry lands here as well as an empty JSON
        // array.
        if (reminderList == null || reminderList.size() == 0) {
            rvReminder.setVisibility(View.GONE);
            ll_center_view.setVisibility(View.VISIBLE);
        } else {
            adapter = new ReminderAdapter(this, reminderList, this, this, this, this);
            rvReminder.setAdapter(adapter);

        }
    }


    /**
     * Add flow. Builds the day dialog up front but shows only the time picker, opened at the
     * current time in 24-hour mode. Setting a time shows the day dialog, whose OK button creates,
     * schedules and saves a new reminder; backing out of the picker adds nothing.
     */
    private void openTimepickerDialog() {
        final Dialog reminderDialog = new Dialog(this, R.style.WideDialog);
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Pads both parts to two digits, so hour 7 and minute 5 give "07:05".
                        DecimalFormat df = new DecimalFormat("00");
                        strTime = df.format(hour) + ":" + df.format(minute);
                        // Kept in fields because the OK handler runs later, in a separate
                        // callback.
                        get_hour = hour;
                        get_minute = minute;
                        // Safe to show here because the dialog below is fully set up before the
                        // picker can deliver a time.
                        reminderDialog.show();
                    }
                }, hour, minute, true);
        timePickerDialog.show();

        // Must come before setContentView; the platform rejects window features requested after
        // content is added.
        reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminderDialog.setCancelable(true);
        reminderDialog.setContentView(R.layout.dialog_reminder_options);
        reminderDialog.setCanceledOnTouchOutside(true);
        // Clears the default dialog window background so only the layout itself is drawn.
        reminderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnOk = reminderDialog.findViewById(R.id.btn_ok);
        btn_cancel = reminderDialog.findViewById(R.id.btn_cancel);
        check_sunday = reminderDialog.findViewById(R.id.check_sunday);
        check_monday = reminderDialog.findViewById(R.id.check_monday);
        check_tuesday = reminderDialog.findViewById(R.id.check_tuesday);
        check_wednesday = reminderDialog.findViewById(R.id.check_wednesday);
        check_thursday = reminderDialog.findViewById(R.id.check_thursday);
        check_friday = reminderDialog.findViewById(R.id.check_friday);
        check_saturday = reminderDialog.findViewById(R.id.check_saturday);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog.dismiss();
                reminderDialog.dismiss();
                Calendar cal;
                int sameDayAlarm = 0;
                // Seven flags, Sunday at index 0 through Saturday at index 6, 1 for checked and 0
                // otherwise. This order equals Calendar.DAY_OF_WEEK minus one, which the
                // scheduling loops use to index it.
                final ArrayList<Integer> arrayList = new ArrayList<Integer>();
                if (check_sunday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                if (check_monday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                if (check_tuesday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                if (check_wednesday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                if (check_thursday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                if (check_friday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                if (check_saturday.isChecked()) {
                    arrayList.add(1);
                } else {
                    arrayList.add(0);
                }
                // Covers an empty store, where iniView left the list null.
                if (reminderList == null) {
                    reminderList = new ArrayList<>();
                }
                // Alarm ids are built from this id, so id * 10 + 7 must still fit an int. It is one
                // above the highest id in use, so after a delete a new reminder does not take a
                // remaining one's id and alarms.
                int id = 1;
                // Finds the highest id in use; with ids 1, 4 and 2 present the result is 5, and
                // with an empty list it stays 1.
                for (ReminderData reminder : reminderList) {
                    if (reminder.getId() >= id) {
                        id = reminder.getId() + 1;
                    }
                }

                final ReminderData reminderData = new ReminderData();
                reminderData.setHour(get_hour);
                reminderData.setMinute(get_minute);
                reminderData.setTime(strTime);
                reminderData.setDayList(arrayList);
                // New reminders start switched on, matching the alarms scheduled below.
                reminderData.setSwitch(true);
                reminderData.setId(id);

                cal = Calendar.getInstance();
                // Calendar numbers Sunday as 1 through Saturday as 7, so the day number is the
                // flag index plus one.
                int dayNumberInWeek = cal.get(Calendar.DAY_OF_WEEK);
                // If today's time has already passed, scheduling starts from tomorrow
                if (cal.get(Calendar.HOUR_OF_DAY) >= get_hour && (cal.get(Calendar.HOUR_OF_DAY) != get_hour || cal.get(Calendar.MINUTE) > get_minute)) {
                    // Passed means a later current hour, or the same hour with a later minute; an
                    // equal minute still counts as today. Example: now 10:00 with a chosen 08:00
                    // sets offset 1 and starts the walk at tomorrow's day number.
                    sameDayAlarm = 1;
                    dayNumberInWeek = dayNumberInWeek + 1;
                } else {
                    sameDayAlarm = 0;
                }
                // One weekly alarm per selected day; the id is the reminder id followed by the day offset
                final ArrayList<Integer> noti_Id_list = new ArrayList<Integer>();
                // sameDayAlarm is the day offset from today and rises by one per day visited,
                // checked or not, so offset and weekday stay aligned. Example: Wednesday (4) after
                // the time starts at Thursday (5) with offset 1, reaches Saturday at 3, then the
                // second loop gives Sunday 4 through next Wednesday 7. If the time had not passed,
                // offsets run 0 to 6. On Saturday after the time this loop is skipped and the
                // second covers all seven days.
                for (int i = dayNumberInWeek; i <= 7; i++) {
                    if (arrayList.get(i - 1).equals(1)) {
                        Calendar calSet = Calendar.getInstance();
                        // Days are added before hour and minute are set, so Calendar rolls the
                        // date across month and year ends.
                        calSet.add(Calendar.DATE, sameDayAlarm);
                        calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                        calSet.set(Calendar.MINUTE, get_minute);
                        calSet.set(Calendar.SECOND, 0);
                        // Appends the offset as a single digit, e.g. id 12 and offset 3 give 123;
                        // offsets stay between 0 and 7, so each day of one reminder gets its own
                        // alarm id.
                        int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                        noti_Id_list.add(notiId);
                        sameDayAlarm++;
                        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week, so each alarm repeats
                        // on its weekday. The last argument is the unpadded hour:minute followed
                        // by the target day number, e.g. "8:5 2".
                        new NotificationManagerMain().setRepeatAlarm(ReminderActivity.this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                    } else {
                        sameDayAlarm++;
                    }
                }
                // Wraps to the weekdays before the start day, continuing the same offset count
                // from the first loop.
                for (int i = 1; i < dayNumberInWeek; i++) {
                    if (arrayList.get(i - 1).equals(1)) {
                        Calendar calSet = Calendar.getInstance();
                        calSet.add(Calendar.DATE, sameDayAlarm);
                        calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                        calSet.set(Calendar.MINUTE, get_minute);
                        calSet.set(Calendar.SECOND, 0);
                        int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                        noti_Id_list.add(notiId);
                        sameDayAlarm++;
                        new NotificationManagerMain().setRepeatAlarm(ReminderActivity.this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                    } else {
                        sameDayAlarm++;
                    }

                }
                // Stored so later toggles, retimes, day edits and deletes can cancel exactly these
                // alarms.
                reminderData.setNoti_Id_list(noti_Id_list);

                // With an empty list no adapter exists yet, so one is created on the same list
                // object before the insert and the placeholder is hidden.
                if (reminderList == null || reminderList.size() == 0) {
                    rvReminder.setVisibility(View.VISIBLE);
                    ll_center_view.setVisibility(View.GONE);
                    adapter = new ReminderAdapter(ReminderActivity.this, reminderList, ReminderActivity.this, ReminderActivity.this, ReminderActivity.this, ReminderActivity.this);
                    rvReminder.setAdapter(adapter);
                    reminderList.add(0, reminderData);
                    adapter.notifyDataSetChanged();
                } else {
                    reminderList.add(0, reminderData);
                    adapter.notifyDataSetChanged();
                }
                // Written at once; other changes also depend on onStop to be saved.
                saveToPref();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the list and alarms untouched; the picked time stays in the fields but
                // nothing reads it until the next OK.
                timePickerDialog.dismiss();
                reminderDialog.dismiss();
            }
        });
    }

    /**
     * Receives the new switch state for the item at pos and builds a copy carrying it. Nothing
     * happens when the state equals the stored one. Switching on schedules fresh alarms from today
     * under the same id; switching off cancels every stored alarm id. The change reaches
     * preferences only through the next saveToPref, for example in onStop.
     */
    @Override
    public void onCheckedChangedClick(int pos, boolean isChecked, CompoundButton buttonView) {
        final ReminderData reminderData = new ReminderData();
        reminderData.setHour(reminderList.get(pos).getHour());
        reminderData.setMinute(reminderList.get(pos).getMinute());
        reminderData.setTime(reminderList.get(pos).getTime());
        reminderData.setDayList(reminderList.get(pos).getDayList());
        reminderData.setSwitch(isChecked);
        reminderData.setId(reminderList.get(pos).getId());
        // Loaded into the shared fields because the scheduling steps below read them from there.
        get_hour = reminderList.get(pos).getHour();
        get_minute = reminderList.get(pos).getMinute();
        if (reminderList.get(pos).isSwitch() != isChecked) {
            Calendar cal;
            int sameDayAlarm = 0;
            final ArrayList<Integer> arrayList = reminderList.get(pos).getDayList();
            if (isChecked) {
                // Reusing the reminder id keeps the regenerated alarm ids in this reminder's own
                // range.
                int id = reminderList.get(pos).getId();

                cal = Calendar.getInstance();
                int dayNumberInWeek = cal.get(Calendar.DAY_OF_WEEK);
                if (cal.get(Calendar.HOUR_OF_DAY) >= get_hour && (cal.get(Calendar.HOUR_OF_DAY) != get_hour || cal.get(Calendar.MINUTE) > get_minute)) {
                    sameDayAlarm = 1;
                    dayNumberInWeek = dayNumberInWeek + 1;
                } else {
                    sameDayAlarm = 0;
                }
                final ArrayList<Integer> noti_Id_list = new ArrayList<Integer>();
                // Same day walk as in the add flow: offsets follow weekdays, and unchecked days
                // still advance the offset.
                for (int i = dayNumberInWeek; i <= 7; i++) {
                    if (arrayList.get(i - 1).equals(1)) {
                        Calendar calSet = Calendar.getInstance();
                        calSet.add(Calendar.DATE, sameDayAlarm);
                        calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                        calSet.set(Calendar.MINUTE, get_minute);
                        calSet.set(Calendar.SECOND, 0);
                        int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                        noti_Id_list.add(notiId);
                        new NotificationManagerMain().setRepeatAlarm(this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                        sameDayAlarm++;
                    } else {
                        sameDayAlarm++;
                    }
                }
                for (int i = 1; i < dayNumberInWeek; i++) {
                    if (arrayList.get(i - 1).equals(1)) {
                        Calendar calSet = Calendar.getInstance();
                        calSet.add(Calendar.DATE, sameDayAlarm);
                        calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                        calSet.set(Calendar.MINUTE, get_minute);
                        calSet.set(Calendar.SECOND, 0);
                        int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                        noti_Id_list.add(notiId);
                        new NotificationManagerMain().setRepeatAlarm(this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                        sameDayAlarm++;
                    } else {
                        sameDayAlarm++;
                    }

                }
                reminderData.setNoti_Id_list(noti_Id_list);
            } else {
                // These ids were saved when the reminder was last scheduled, so cancelling them
                // removes exactly its live alarms.
                ArrayList<Integer> noti_Id_list = reminderList.get(pos).getNoti_Id_list();

                for (int i = 0; i < noti_Id_list.size(); i++) {
                    new NotificationManagerMain().cancelAlarm(this, noti_Id_list.get(i));
                }
                // The ids stay on the reminder while it is off; switching on computes a new list
                // anyway.
                reminderData.setNoti_Id_list(reminderList.get(pos).getNoti_Id_list());
            }
            // The copy replaces the entry in place, and only that row is redrawn.
            reminderList.set(pos, reminderData);
            // Any exception from the notify is ignored; the list entry has already been replaced.
            try {
                adapter.notifyItemChanged(pos);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Retimes the reminder at position. The picker opens at its stored time, and only a different
     * hour or minute changes anything. Old alarms are cancelled whatever the switch state, and the
     * rebuilt reminder keeps its id and days, is switched on and gets fresh alarms for the new
     * time. The new time is saved by onStop.
     */
    @Override
    public void onItemClick(View view, final int position) {

        int hour = reminderList.get(position).getHour();
        int minute = reminderList.get(position).getMinute();

        TimePickerDialog timePickerDialog;

        timePickerDialog = new TimePickerDialog(ReminderActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        DecimalFormat df = new DecimalFormat("00");
                        strTime = df.format(hour) + ":" + df.format(minute);


                        if (reminderList.get(position).getHour() != hour || reminderList.get(position).getMinute() != minute) {
                            Calendar cal;
                            int sameDayAlarm = 0;
                            final ArrayList<Integer> arrayList = reminderList.get(position).getDayList();
                            final ArrayList<Integer> oldArryList = reminderList.get(position).getNoti_Id_list();
                            get_hour = hour;
                            get_minute = minute;
                            // Cancels by the stored ids, which still point at alarms set for the
                            // old time.
                            for (int i = 0; i < oldArryList.size(); i++) {
                                new NotificationManagerMain().cancelAlarm(ReminderActivity.this, oldArryList.get(i));
                            }
                            int id = reminderList.get(position).getId();
                            final ReminderData reminderData = new ReminderData();
                            reminderData.setHour(hour);
                            reminderData.setMinute(minute);
                            reminderData.setId(id);
                            DecimalFormat df1 = new DecimalFormat("00");
                            // Same two-digit format as strTime, so the shown time reads like one
                            // from the add flow.
                            reminderData.setTime(df1.format(hour) + ":" + df1.format(minute));
                            reminderData.setDayList(reminderList.get(position).getDayList());
                            // Retiming turns the reminder on even if it was off, which matches the
                            // alarms scheduled below.
                            reminderData.setSwitch(true);
                            cal = Calendar.getInstance();
                            int dayNumberInWeek = cal.get(Calendar.DAY_OF_WEEK);
                            // Same passed-time test and day walk as the add flow, run with the new
                            // hour and minute.
                            if (cal.get(Calendar.HOUR_OF_DAY) >= get_hour && (cal.get(Calendar.HOUR_OF_DAY) != get_hour || cal.get(Calendar.MINUTE) > get_minute)) {
                                sameDayAlarm = 1;
                                dayNumberInWeek = dayNumberInWeek + 1;
                            } else {
                                sameDayAlarm = 0;
                            }
                            final ArrayList<Integer> noti_Id_list = new ArrayList<Integer>();
                            for (int i = dayNumberInWeek; i <= 7; i++) {
                                if (arrayList.get(i - 1).equals(1)) {
                                    Calendar calSet = Calendar.getInstance();
                                    calSet.add(Calendar.DATE, sameDayAlarm);
                                    calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                                    calSet.set(Calendar.MINUTE, get_minute);
                                    calSet.set(Calendar.SECOND, 0);
                                    int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                                    noti_Id_list.add(notiId);
                                    sameDayAlarm++;
                                    new NotificationManagerMain().setRepeatAlarm(ReminderActivity.this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                                } else {
                                    sameDayAlarm++;
                                }
                            }
                            for (int i = 1; i < dayNumberInWeek; i++) {
                                if (arrayList.get(i - 1).equals(1)) {
                                    Calendar calSet = Calendar.getInstance();
                                    calSet.add(Calendar.DATE, sameDayAlarm);
                                    calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                                    calSet.set(Calendar.MINUTE, get_minute);
                                    calSet.set(Calendar.SECOND, 0);
                                    int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                                    noti_Id_list.add(notiId);
                                    sameDayAlarm++;
                                    new NotificationManagerMain().setRepeatAlarm(ReminderActivity.this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                                } else {
                                    sameDayAlarm++;
                                }

                            }
                            reminderData.setNoti_Id_list(noti_Id_list);

                            reminderList.set(position, reminderData);
                            // Redraws the whole list; the new time reaches preferences through
                            // onStop.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, hour, minute, true);

        timePickerDialog.show();
    }

    /**
     * Asks for confirmation, then deletes the reminder at position. Alarms are cancelled only for
     * a switched-on reminder, since the only code that switches one off has already cancelled its
     * alarms. When no reminders remain the placeholder returns; the removal is saved by onStop.
     */
    @Override
    public void onItemDeleteClick(final View view, final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReminderActivity.this);
        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure, you want to delete?");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (reminderList.get(position).isSwitch()) {
                    ArrayList<Integer> oldArryList = reminderList.get(position).getNoti_Id_list();
                    for (int i = 0; i < oldArryList.size(); i++) {
                        new NotificationManagerMain().cancelAlarm(ReminderActivity.this, oldArryList.get(i));
                    }
                }
                // Removal shifts later entries down one index, so the full notify that follows
                // keeps the rows in step.
                reminderList.remove(position);
                adapter.notifyDataSetChanged();
                dialog.cancel();
                if (reminderList.size() == 0) {
                    rvReminder.setVisibility(View.GONE);
                    ll_center_view.setVisibility(View.VISIBLE);

                }
            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Edits the days of the reminder at position. The day dialog opens with its boxes set from the
     * stored flags; OK rewrites the flags, reschedules when the reminder is on and saves. Time, id
     * and switch state carry over unchanged.
     */
    @Override
    public void onClick(final int position, View view) {
        final Dialog reminderDialog = new Dialog(this, R.style.WideDialog);
        reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminderDialog.setCancelable(true);
        reminderDialog.setContentView(R.layout.dialog_reminder_options);
        reminderDialog.setCanceledOnTouchOutside(true);
        reminderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnOk = reminderDialog.findViewById(R.id.btn_ok);
        btn_cancel = reminderDialog.findViewById(R.id.btn_cancel);
        check_sunday = reminderDialog.findViewById(R.id.check_sunday);
        check_monday = reminderDialog.findViewById(R.id.check_monday);
        check_tuesday = reminderDialog.findViewById(R.id.check_tuesday);
        check_wednesday = reminderDialog.findViewById(R.id.check_wednesday);
        check_thursday = reminderDialog.findViewById(R.id.check_thursday);
        check_friday = reminderDialog.findViewById(R.id.check_friday);
        check_saturday = reminderDialog.findViewById(R.id.check_saturday);

        // Kept in a field for the OK handler, which writes the new flags back into this same list
        // object.
        arrayList = reminderList.get(position).getDayList();
        // Boxed 1 so equals compares against the Integer values the list holds.
        Integer checkDayId = 1;
        if (arrayList.get(0).equals(checkDayId)) {
            check_sunday.setChecked(true);
        } else {
            check_sunday.setChecked(false);
        }
        if (arrayList.get(1).equals(checkDayId)) {
            check_monday.setChecked(true);
        } else {
            check_monday.setChecked(false);
        }
        if (arrayList.get(2).equals(checkDayId)) {
            check_tuesday.setChecked(true);
        } else {
            check_tuesday.setChecked(false);
        }
        if (arrayList.get(3).equals(checkDayId)) {
            check_wednesday.setChecked(true);
        } else {
            check_wednesday.setChecked(false);
        }
        if (arrayList.get(4).equals(checkDayId)) {
            check_thursday.setChecked(true);
        } else {
            check_thursday.setChecked(false);
        }
        if (arrayList.get(5).equals(checkDayId)) {
            check_friday.setChecked(true);
        } else {
            check_friday.setChecked(false);
        }
        if (arrayList.get(6).equals(checkDayId)) {
            check_saturday.setChecked(true);
        } else {
            check_saturday.setChecked(false);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reminderDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels while the stored id list still describes the alarms set for the old
                // days.
                if (reminderList.get(position).isSwitch()) {
                    ArrayList<Integer> oldArryList = reminderList.get(position).getNoti_Id_list();
                    for (int i = 0; i < oldArryList.size(); i++) {
                        new NotificationManagerMain().cancelAlarm(ReminderActivity.this, oldArryList.get(i));
                    }
                }
                // Each flag ends as 1 for a checked box and 0 for an unchecked one, at the same
                // index order the add flow uses.
                if (check_sunday.isChecked()) {
                    if (arrayList.get(0).equals(0)) {
                        arrayList.set(0, 1);
                    }
                } else {
                    if (arrayList.get(0).equals(1)) {
                        arrayList.set(0, 0);
                    }
                }
                if (check_monday.isChecked()) {
                    if (arrayList.get(1).equals(0)) {
                        arrayList.set(1, 1);
                    }
                } else {
                    if (arrayList.get(1).equals(1)) {
                        arrayList.set(1, 0);
                    }
                }
                if (check_tuesday.isChecked()) {
                    if (arrayList.get(2).equals(0)) {
                        arrayList.set(2, 1);
                    }
                } else {
                    if (arrayList.get(2).equals(1)) {
                        arrayList.set(2, 0);
                    }
                }
                if (check_wednesday.isChecked()) {
                    if (arrayList.get(3).equals(0)) {
                        arrayList.set(3, 1);
                    }
                } else {
                    if (arrayList.get(3).equals(1)) {
                        arrayList.set(3, 0);
                    }
                }
                if (check_thursday.isChecked()) {

                    if (arrayList.get(4).equals(0)) {
                        arrayList.set(4, 1);
                    }
                } else {
                    if (arrayList.get(4).equals(1)) {
                        arrayList.set(4, 0);
                    }
                }
                if (check_friday.isChecked()) {

                    if (arrayList.get(5).equals(0)) {
                        arrayList.set(5, 1);
                    }
                } else {
                    if (arrayList.get(5).equals(1)) {
                        arrayList.set(5, 0);
                    }
                }
                if (check_saturday.isChecked()) {

                    if (arrayList.get(6).equals(0)) {
                        arrayList.set(6, 1);
                    }
                } else {
                    if (arrayList.get(6).equals(1)) {
                        arrayList.set(6, 0);
                    }
                }
                // Time is reloaded into the shared fields because the scheduling loops read them
                // there.
                int id = reminderList.get(position).getId();
                get_hour = reminderList.get(position).getHour();
                get_minute = reminderList.get(position).getMinute();
                final ReminderData reminderData = new ReminderData();
                reminderData.setHour(reminderList.get(position).getHour());
                reminderData.setMinute(reminderList.get(position).getMinute());
                reminderData.setTime(reminderList.get(position).getTime());
                // The same list instance whose flags were just rewritten.
                reminderData.setDayList(arrayList);
                reminderData.setSwitch(reminderList.get(position).isSwitch());
                reminderData.setId(id);
                // A switched-off reminder gets no alarms now; its new days are picked up when it
                // is switched on, since switching on schedules from the stored day list.
                if (reminderList.get(position).isSwitch()) {
                    Calendar cal;
                    int sameDayAlarm = 0;

                    cal = Calendar.getInstance();
                    int dayNumberInWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (cal.get(Calendar.HOUR_OF_DAY) >= get_hour && (cal.get(Calendar.HOUR_OF_DAY) != get_hour || cal.get(Calendar.MINUTE) > get_minute)) {
                        sameDayAlarm = 1;
                        dayNumberInWeek = dayNumberInWeek + 1;
                    } else {
                        sameDayAlarm = 0;
                    }
                    final ArrayList<Integer> noti_Id_list = new ArrayList<Integer>();
                    for (int i = dayNumberInWeek; i <= 7; i++) {
                        if (arrayList.get(i - 1).equals(1)) {
                            Calendar calSet = Calendar.getInstance();
                            calSet.add(Calendar.DATE, sameDayAlarm);
                            calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                            calSet.set(Calendar.MINUTE, get_minute);
                            calSet.set(Calendar.SECOND, 0);
                            int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                            noti_Id_list.add(notiId);
                            sameDayAlarm++;
                            new NotificationManagerMain().setRepeatAlarm(ReminderActivity.this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                        } else {
                            sameDayAlarm++;
                        }
                    }
                    // Wraps to the weekdays before the start day, continuing the offset count
                    // exactly as in the add flow.
                    for (int i = 1; i < dayNumberInWeek; i++) {
                        if (arrayList.get(i - 1).equals(1)) {
                            Calendar calSet = Calendar.getInstance();
                            calSet.add(Calendar.DATE, sameDayAlarm);
                            calSet.set(Calendar.HOUR_OF_DAY, get_hour);
                            calSet.set(Calendar.MINUTE, get_minute);
                            calSet.set(Calendar.SECOND, 0);
                            int notiId = Integer.valueOf(String.valueOf(id) + String.valueOf(sameDayAlarm));
                            noti_Id_list.add(notiId);
                            sameDayAlarm++;
                            new NotificationManagerMain().setRepeatAlarm(ReminderActivity.this, calSet, notiId, 604800000L, get_hour + ":" + get_minute + " " + calSet.get(Calendar.DAY_OF_WEEK));
                        } else {
                            sameDayAlarm++;
                        }

                    }
                    reminderData.setNoti_Id_list(noti_Id_list);
                } else {
                    // Off reminders keep their earlier id list, whose alarms were already
                    // cancelled when switched off.
                    reminderData.setNoti_Id_list(reminderList.get(position).getNoti_Id_list());
                }
                reminderList.set(position, reminderData);
                adapter.notifyDataSetChanged();
                reminderDialog.dismiss();
                // Written at once, unlike toggles and retimes.
                saveToPref();
            }
        });
        reminderDialog.show();

    }

    /**
     * Saves on every stop, which covers toggles, retimes and deletes that do not write the list
     * themselves.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveToPref();
    }

    /**
     * Serializes the whole list with Gson under the store and key iniView reads; commit writes
     * synchronously and its boolean result is not checked.
     */
    private void saveToPref() {
        SharedPreferences.Editor editor = getSharedPreferences("weight_lose", MODE_PRIVATE).edit();
        editor.putString("weight_lose_reminder", new Gson().toJson(reminderList));
        editor.commit();
    }

}
