/*
 * Binds one SparkButton and one label per daily step achievement, with the item count taken from
 * the length of the unselected image array. Each cell gets both of its images. The first n
 * positions, where n is the size of the list passed in, are checked, labelled in white and
 * animated. The rest are unchecked and labelled in gray. Every button is then made unclickable and
 * disabled, so the grid only displays state.
 */
package com.zendetor.pedometer.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.interfaces.OnItemClickListner;
import com.zendetor.pedometer.free.model.ModelDailyAchievements;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;

public class DailyStepsAchievementsAdapter extends RecyclerView.Adapter<DailyStepsAchievementsAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    OnItemClickListner onItemClickListner;
    ArrayList<ModelDailyAchievements> dailyAchievementsArrayList = new ArrayList<>();
    int[] dailyUnselected;
    int[] dailyselected;
    int[] dailyname;

    public DailyStepsAchievementsAdapter(Context context, ArrayList<ModelDailyAchievements> dailyAchievementsArrayList, int[] dailyUnselected, int[] dailyselected, int[] dailyname) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dailyAchievementsArrayList = dailyAchievementsArrayList;
        this.dailyUnselected = dailyUnselected;
        this.dailyselected = dailyselected;
        this.dailyname = dailyname;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_daily_steps_achievements, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Both images are set on every bind, so a recycled holder never keeps the image pair from
        // its previous position.
        holder.iv_image.setActiveImage(dailyselected[position]);
        holder.iv_image.setInactiveImage(dailyUnselected[position]);

        // With 3 earned rows, positions 0 to 2 are checked and white, and position 3 onward stays
        // gray. An empty list takes the final branch, which matches the unearned case.
        if (dailyAchievementsArrayList.size() != 0) {
            if (dailyAchievementsArrayList.size() > position) {
                holder.iv_image.setActivated(true);
                holder.iv_image.setChecked(true);

                holder.tv_name.setText(context.getResources().getString(dailyname[position]));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.white));

                // Runs on every bind of an earned cell, so scrolling one back into view plays its
                // animation again.
                holder.iv_image.playAnimation();
            } else {
                holder.iv_image.setActivated(false);
                holder.iv_image.setChecked(false);

                holder.tv_name.setText(context.getResources().getString(dailyname[position]));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray));
            }
        } else {
            holder.iv_image.setActivated(false);
            holder.iv_image.setChecked(false);

            holder.tv_name.setText(context.getResources().getString(dailyname[position]));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // Set after the state is applied, so taps can't toggle the checked look that the list
        // decided.
        holder.iv_image.setClickable(false);
        holder.iv_image.setEnabled(false);
    }

    public void OnItemClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        // dailyselected and dailyname are indexed by the same position, so each must be at least
        // this long.
        return dailyUnselected.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final SparkButton iv_image;
        private final TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
