/*
 * Shows one SparkButton badge with a name label for each entry of the unearned-image array. The
 * first N badges, where N is the size of the achievement list, are drawn checked with a white
 * label and play their animation; the rest are unchecked with a gray label. Every badge is
 * disabled and made unclickable at the end of each bind, so the grid only displays state.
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
import com.zendetor.pedometer.free.model.ModelTotalAchievements;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;

public class TotalDaysAchievementsAdapter extends RecyclerView.Adapter<TotalDaysAchievementsAdapter.ViewHolder> {

    ArrayList<ModelTotalAchievements> totalAchievementsArrayList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    OnItemClickListner onItemClickListner;
    /**
     * Three parallel arrays indexed by position: unearned drawables, earned drawables and name
     * string resources; the length of totalUnselected sets the row count, so the other two need at
     * least that many entries.
     */
    int[] totalUnselected, totalselected, totalname;

    public TotalDaysAchievementsAdapter(Context context, ArrayList<ModelTotalAchievements> arrayList, int[] totalUnselected, int[] totalselected, int[] totalname) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.totalAchievementsArrayList = arrayList;
        this.totalUnselected = totalUnselected;
        this.totalselected = totalselected;
        this.totalname = totalname;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_daily_steps_achievements, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Both images are set on every bind so a recycled button shows this row's drawables rather
        // than its previous ones.
        holder.iv_image.setActiveImage(totalselected[position]);
        holder.iv_image.setInactiveImage(totalUnselected[position]);

        if (totalAchievementsArrayList.size() != 0) {
            // With three achievements, positions 0 to 2 are shown as earned and every later
            // position as unearned.
            if (totalAchievementsArrayList.size() > position) {

                holder.iv_image.setActivated(true);
                holder.iv_image.setChecked(true);
                holder.tv_name.setText(context.getResources().getString(totalname[position]));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.white));

                // Runs on each bind of an earned row, so the animation plays again whenever the
                // row is rebound, such as after scrolling back into view.
                holder.iv_image.playAnimation();

            } else {

                holder.iv_image.setActivated(false);
                holder.iv_image.setChecked(false);
                holder.tv_name.setText(context.getResources().getString(totalname[position]));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray));

            }
        } else {


            // An empty list takes the same unearned styling as the inner else branch.
            holder.iv_image.setActivated(false);
            holder.iv_image.setChecked(false);
            holder.tv_name.setText(context.getResources().getString(totalname[position]));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray));

        }

        // Applied after the checked state is set, on every bind, so a recycled button cannot stay
        // tappable from an earlier state.
        holder.iv_image.setClickable(false);
        holder.iv_image.setEnabled(false);

    }

    @Override
    public int getItemCount() {
        // Row count comes from the unearned-image array, not from the achievement list.
        return totalUnselected.length;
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

    public void OnItemClickListener(OnItemClickListner mOnItemClickListner) {
        this.onItemClickListner = mOnItemClickListner;
    }
}
