/*
 * Shows a fixed row of five achievement badges, each an image picked from one of two drawable
 * arrays. The first N badges, where N is the size of the achievement list, show the earned image
 * and the rest show the unearned one. Both arrays are indexed by row position.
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
import com.zendetor.pedometer.free.model.ModelTotalAchievements;

import java.util.ArrayList;

public class TotalAchievementsAdapter extends RecyclerView.Adapter<TotalAchievementsAdapter.ViewHolder> {

    ArrayList<ModelTotalAchievements> totalAchievementsArrayList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    OnItemClickListner onItemClickListner;
    /**
     * Parallel arrays of drawable resource ids, one entry per badge; each needs at least five
     * entries because every one of the five rows indexes them.
     */
    int[] totalUnselected,totalselected;

    public TotalAchievementsAdapter(Context context, ArrayList<ModelTotalAchievements> arrayList,
                                    int[] totalUnselected, int[] totalselected) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.totalAchievementsArrayList = arrayList;
        this.totalUnselected = totalUnselected;
        this.totalselected = totalselected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_achievements, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // With two achievements, rows 0 and 1 get the earned image and rows 2 to 4 the unearned
        // one; an empty list gives the same result as the inner else branch, all unearned.
        if (totalAchievementsArrayList.size() != 0) {
            if (totalAchievementsArrayList.size() > position) {
                holder.iv_image.setImageResource(totalselected[position]);
            } else {
                holder.iv_image.setImageResource(totalUnselected[position]);
            }
        } else {
            holder.iv_image.setImageResource(totalUnselected[position]);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five whatever the size of the list or the arrays.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    public void OnItemClickListener(OnItemClickListner mOnItemClickListner) {
        this.onItemClickListner = mOnItemClickListner;
    }
}
