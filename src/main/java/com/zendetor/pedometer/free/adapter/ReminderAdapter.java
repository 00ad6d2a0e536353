/*
 * Binds a list of ReminderData into rows of item_reminder_list, each showing the reminder time, an
 * on/off switch and the repeat days as comma-separated short names. Every row sends taps to one of
 * four callbacks given to the constructor: the repeat area to onClick, the time text to
 * itemClickListener, the switch to checkedChangedClick and the delete icon to deleteClickListener.
 * Each callback gets the position the row was bound at. The constructor stores the list reference
 * itself, so a caller that changes it must notify the adapter.
 */
package com.zendetor.pedometer.free.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.model.ReminderData;
import com.zendetor.pedometer.free.onClick.CheckedChangedClick;
import com.zendetor.pedometer.free.onClick.ItemClickListener;
import com.zendetor.pedometer.free.onClick.ItemDeleteClickListener;
import com.zendetor.pedometer.free.onClick.onClick;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.MyViewHolder> {


    Context context;
    List<ReminderData> reminderList;
    /**
     * Shared by all rows and overwritten on every bind, so outside onBindViewHolder it holds only
     * the day list of the last row bound.
     */
    List<Integer> dayList;
    onClick onClick;
    ItemClickListener itemClickListener;
    ItemDeleteClickListener deleteClickListener;
    CheckedChangedClick checkedChangedClick;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_time, txt_repeated_day;
        public Switch switch_remind;
        public LinearLayout ll_repeat;
        public AppCompatImageView iv_delete;


        public MyViewHolder(View itemView) {
            super(itemView);

            txt_time = itemView.findViewById(R.id.txt_time);
            txt_repeated_day = itemView.findViewById(R.id.txt_repeated_day);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            switch_remind = itemView.findViewById(R.id.switch_remind);
            ll_repeat = itemView.findViewById(R.id.ll_repeat);
        }
    }


    public ReminderAdapter(Context context, List<ReminderData> reminderList, onClick onClick, ItemClickListener itemClickListener, ItemDeleteClickListener deleteClickListener, CheckedChangedClick checkedChangedClick) {
        this.context = context;
        this.reminderList = reminderList;
        this.onClick = onClick;
        this.itemClickListener = itemClickListener;
        this.deleteClickListener = deleteClickListener;
        this.checkedChangedClick = checkedChangedClick;
    }

    @NonNull
    @Override
    public ReminderAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReminderAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.txt_time.setText(reminderList.get(position).getTime());
        // Index 0 stands for Sunday up to 6 for Saturday, and a value of 1 marks a repeat day;
        // indexes past 6 are ignored.
        dayList = reminderList.get(position).getDayList();
        // A reused row still holds the listener of its earlier bind, which setChecked would fire.
        holder.switch_remind.setOnCheckedChangeListener(null);
        // The new listener is attached only after this call, so showing the stored state does not
        // report a change back to the caller.
        holder.switch_remind.setChecked(reminderList.get(position).isSwitch());



        // Each marked day adds its name followed by a comma; for example [0,1,0,1,0,0,0] builds
        // "Mon,Wed,".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0 ; i < dayList.size(); i++) {
            if (dayList.get(i) == 1){
                if (i == 0) {
                    stringBuilder.append("Sun");
                    stringBuilder.append(",");
                } else if (i == 1) {
                    stringBuilder.append("Mon");
                    stringBuilder.append(",");
                } else if (i == 2) {
                    stringBuilder.append("Tue");
                    stringBuilder.append(",");
                } else if (i == 3) {
                    stringBuilder.append("Wed");
                    stringBuilder.append(",");
                } else if (i == 4) {
                    stringBuilder.append("Thu");
                    stringBuilder.append(",");
                } else if (i == 5) {
                    stringBuilder.append("Fri");
                    stringBuilder.append(",");
                } else if (i == 6) {
                    stringBuilder.append("Sat");
                    stringBuilder.append(",");
                }

            }
        }

        // Cuts the trailing comma, giving "Mon,Wed" in the example above; with no marked days the
        // text is empty.
        holder.txt_repeated_day.setText(removeLastChar(stringBuilder.toString()));

        holder.ll_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time value captured by the final parameter, not a lookup at
                // click time.
                onClick.onClick(position,v);
            }
        });


        holder.txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });

        // Fires for user toggles and for any later setChecked on this row until the next bind
        // clears it.
        holder.switch_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedChangedClick.onCheckedChangedClick(position,isChecked,buttonView);
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickListener.onItemDeleteClick(v,position);
            }
        });


    }

    /**
     * Drops the final character, which is always the separator comma; an empty string stays empty,
     * so substring never gets a negative end.
     */
    private static String removeLastChar(String s) {
        return (s.length() == 0)
                ? ""
                : (s.substring(0, s.length() - 1));
    }


    @Override
    public int getItemCount() {
        // Row count follows the list, so rows appear and disappear only as the caller edits that
        // list and notifies the adapter.
        return reminderList.size();
    }
}
