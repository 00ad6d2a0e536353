/*
 * Shows five daily achievement images and marks how many have been earned. The first n cells,
 * where n is the size of the list passed in, get the selected image and the rest get the
 * unselected one. The caller supplies both image arrays, and they are indexed directly by
 * position.
 */
package com.zendetor.pedometer.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.interfaces.OnItemClickListner;
import com.zendetor.pedometer.free.model.ModelDailyAchievements;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.ArrayList;

public class DailyAchievementsAdapter extends RecyclerView.Adapter<DailyAchievementsAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    OnItemClickListner onItemClickListner;
    boolean next = false;
    ArrayList<ModelDailyAchievements> dailyAchievementsArrayList = new ArrayList<>();
    int[] dailyUnselected;
    int[] dailyselected;
    private final PrefManager prefManager;
    public static int pos;

    public DailyAchievementsAdapter(Context context, ArrayList<ModelDailyAchievements> dailyAchievementsArrayList, int[] dailyUnselected, int[] dailyselected) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        prefManager = new PrefManager(context);
        // The caller's list reference is stored, so changes the caller makes to that list show on
        // the next bind.
        this.dailyAchievementsArrayList = dailyAchievementsArrayList;
        this.dailyUnselected = dailyUnselected;
        this.dailyselected = dailyselected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_achievements, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Only the list size matters. With 2 rows, positions 0 and 1 show dailyselected and
        // positions 2 to 4 show dailyUnselected. An empty list leaves all five unselected.
        if (dailyAchievementsArrayList.size() != 0) {
            if (dailyAchievementsArrayList.size() > position) {
                holder.iv_image.setImageResource(dailyselected[position]);
            } else {
                holder.iv_image.setImageResource(dailyUnselected[position]);
            }
        } else {
            holder.iv_image.setImageResource(dailyUnselected[position]);
        }
    }

    public void OnItemClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        // Fixed at five, so both image arrays need at least five entries. A list longer than five
        // still lights only five cells.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
