/*
 * Lists heights 1 to 300 as tappable rows and records the tapped value as today's height. A tap
 * sets Constant.height and the preference, then reloads every height row from the database into
 * heightArrayList. It compares each row's date with today through getDay. The first row from today
 * is updated in place; if none exists, a new row is added with the current time. In both cases the
 * listener registered through OnItemClickListener is then told the adapter position, so that
 * listener must be set before any tap.
 */
package com.zendetor.pedometer.free.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.interfaces.OnItemClickListner;
import com.zendetor.pedometer.free.model.ModelHeight;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HeightAdapter extends RecyclerView.Adapter<HeightAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    OnItemClickListner onItemClickListner;
    private final PrefManager prefManager;
    private final DataBaseHelper dataBaseHelper;
    private long date;
    ArrayList<ModelHeight> heightArrayList = new ArrayList<>();

    public HeightAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        prefManager = new PrefManager(context);
        dataBaseHelper = new DataBaseHelper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_weight, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Labels are position plus one, so row 0 shows 1 and the last of the 300 rows shows 300.
        holder.tv_weight.setText("" + (position + 1));

        holder.ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value comes from the final position captured at bind time, which is the same
                // number the label shows.
                Constant.height = position + 1;
                prefManager.setHeight(Constant.height);

                // Reloaded on each tap, so a row written by an earlier tap today is found and
                // updated instead of a second row being added.
                getDatabaseDataHeight();

                date = System.currentTimeMillis();

                // Compares formatted day strings, so the time of day is ignored. For example, a
                // row saved at 08:00 and a tap at 21:00 on the same date match, and that row's own
                // timestamp is passed to updateHeight with the new height.
                for (int i = 0; i < heightArrayList.size(); i++) {
                    String todayDate = getDay(date);
                    String databaseDate = getDay(heightArrayList.get(i).getDate());
                    if (todayDate.equals(databaseDate)) {
                        dataBaseHelper.updateHeight(heightArrayList.get(i).getDate(), Constant.height);
                        onItemClickListner.onItemClick(v, holder.getAdapterPosition());
                        // Returns after the first match, so at most one row changes per tap.
                        return;
                    }
                }
                dataBaseHelper.addDataHeight(date, Constant.height);
                onItemClickListner.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Produces a month, day and year such as "Mar 05 2024", so a row from the same date in another
     * year has another key.
     */
    public static String getDay(long milliSeconds) {
        return DateFormat.format("MMM dd yyyy", new Date(milliSeconds)).toString();
    }

    public void OnItemClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Rebuilds heightArrayList from scratch. Column 0 is read as the id, column 1 as the date in
     * milliseconds and column 2 as the height.
     */
    private void getDatabaseDataHeight() {
        heightArrayList.clear();
        Cursor cursor = dataBaseHelper.getDataHeight();
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                ModelHeight modelHeight = new ModelHeight();
                modelHeight.setId(cursor.getInt(0));
                modelHeight.setDate(cursor.getLong(1));
                modelHeight.setHeight(cursor.getInt(2));
                heightArrayList.add(modelHeight);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The comparator orders the rows newest first, and the reverse that follows leaves them
        // oldest first, so the tap loop meets the earliest row from today first.
        Collections.sort(heightArrayList, new Comparator<ModelHeight>() {
            @Override
            public int compare(ModelHeight o1, ModelHeight o2) {
                return (o2.getDate() < o1.getDate() ? -1 : (o2.getDate() == o1.getDate() ? 0 : 1));
            }
        });
        Collections.reverse(heightArrayList);
    }

    @Override
    public int getItemCount() {
        // Fixed at 300 rows, whatever the database holds.
        return 300;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout ll_weight;
        private final TextView tv_weight;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_weight = itemView.findViewById(R.id.ll_weight);
            tv_weight = itemView.findViewById(R.id.tv_weight);
        }
    }
}
