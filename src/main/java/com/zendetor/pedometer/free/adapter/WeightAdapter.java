/*
 * Offers 300 weight choices, labelled 1 to 300, and records the tapped value as today's weight. A
 * tap stores the value in Constant.weight and the preferences, reloads every stored weight row
 * from DataBaseHelper, then either updates the row dated on the same calendar day as now or adds a
 * new one. Last, it calls the listener set through OnItemClickListener, which must be set before
 * any tap because it is called without a null check. weightArrayList and date are shared fields
 * refilled on each tap.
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
import com.zendetor.pedometer.free.model.ModelWeight;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class WeightAdapter extends RecyclerView.Adapter<WeightAdapter.ViewHolder> {

    /**
     * Copy of the stored weight rows, cleared and rebuilt on each tap and sorted oldest first.
     */
    ArrayList<ModelWeight> weightArrayList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    private final PrefManager prefManager;
    private final DataBaseHelper dataBaseHelper;
    OnItemClickListner onItemClickListner;
    /**
     * Time in milliseconds of the latest tap, used both for the same-day match and as the date of
     * a new row.
     */
    private long date;

    public WeightAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        prefManager = new PrefManager(context);
        dataBaseHelper = new DataBaseHelper(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_weight, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Labels are one more than the position: row 0 shows 1 and row 299 shows 300.
        holder.tv_weight.setText(String.valueOf(position + 1));


        holder.ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bind-time position, so tapping row 69 stores weight 70.
                Constant.weight = position + 1;
                prefManager.setWeight(Constant.weight);
                // Reloads before searching so the same-day check sees rows added by earlier taps.
                getDatabaseDataWeight();
                date = System.currentTimeMillis();
                // Update today's entry if one exists, otherwise add a new one
                boolean isTodayStored = false;
                // Dates match on their "MMM dd yyyy" text. The first matching row, oldest first after
                // sorting, is updated and the loop stops; otherwise a new row is added.
                for (int i = 0; i < weightArrayList.size(); i++) {
                    if (getDay(date).equals(getDay(weightArrayList.get(i).getDate()))) {
                        isTodayStored = true;
                        // Updates by the stored row's own timestamp, so an existing entry keeps
                        // its original time and only its weight changes.
                        dataBaseHelper.updateWeight(weightArrayList.get(i).getDate(), Constant.weight);
                        break;
                    }
                }
                if (!isTodayStored) {
                    dataBaseHelper.addDataWeight(date, Constant.weight);
                }

                // Reports the holder's current adapter position, which can differ from the
                // bind-time position used for the weight.
                onItemClickListner.onItemClick(v, holder.getAdapterPosition());
            }
        });

    }


    /**
     * Reads column 0 as id, 1 as date in milliseconds and 2 as weight; the cursor is closed
     * whether or not it held rows.
     */
    private void getDatabaseDataWeight() {
        weightArrayList.clear();
        Cursor data = dataBaseHelper.getDataWeight();
        if (data != null && data.getCount() != 0) {

            while (data.moveToNext()) {
                ModelWeight modelWeight = new ModelWeight();
                modelWeight.setId(data.getInt(0));
                modelWeight.setDate(data.getLong(1));
                modelWeight.setWeight(data.getInt(2));
                weightArrayList.add(modelWeight);
            }
        }
        if (data != null) {
            data.close();
        }
        Collections.sort(weightArrayList, new Comparator<ModelWeight>() {
            @Override
            public int compare(ModelWeight lhs, ModelWeight rhs) {
                // Returns -1 when lhs is later, so the sort puts the newest first: for dates 100
                // and 200, compare(200, 100) gives -1 and 200 comes first.
                return rhs.getDate() < lhs.getDate() ? -1 : (rhs.getDate() == lhs.getDate() ? 0 : 1);
            }
        });
        // Reversing the newest-first order leaves the list oldest first, 100 then 200 in the
        // example above.
        Collections.reverse(weightArrayList);
    }

    /**
     * Formats the timestamp as month, day and year, so two times on the same local calendar day
     * give equal strings.
     */
    public static String getDay(long timeStamp) {
        return DateFormat.format("MMM dd yyyy", new Date(timeStamp)).toString();
    }


    @Override
    public int getItemCount() {
        // Fixed at 300 rows, one per whole weight value from 1 to 300.
        return 300;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_weight;
        private final LinearLayout ll_weight;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_weight = itemView.findViewById(R.id.ll_weight);
            tv_weight = itemView.findViewById(R.id.tv_weight);
        }
    }

    public void OnItemClickListener(OnItemClickListner mOnItemClickListner) {
        this.onItemClickListner = mOnItemClickListner;
    }
}
