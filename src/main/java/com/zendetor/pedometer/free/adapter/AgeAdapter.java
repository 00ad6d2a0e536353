/*
 * Feeds a RecyclerView with 100 age rows labelled 1 through 100. The row at selectedagepos is
 * drawn larger and in the primary green, and all others smaller and lighter. Each holder loads its
 * font from the assets when it is created.
 */
package com.zendetor.pedometer.free.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.interfaces.OnItemClickListner;

public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * This is a row index, not an age: the default 25 highlights the row labelled 26. Being
     * static, it is shared by every AgeAdapter, and a change shows only on rows bound after it.
     */
    public static int selectedagepos = 25;
    OnItemClickListner onItemClickListner;

    public AgeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_age, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (position == selectedagepos) {
            holder.tv_age.setTextColor(context.getResources().getColor(R.color.greenPrimary));
            holder.tv_age.setTextSize(30f);
        } else {
            holder.tv_age.setTextColor(context.getResources().getColor(R.color.lightPrimary));
            holder.tv_age.setTextSize(28f);
        }

        holder.tv_age.setGravity(Gravity.CENTER);
        // Position is zero-based, so one is added to label the rows 1 to 100.
        holder.tv_age.setText("" + (position + 1));
    }

    public void OnItemClickListener(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        return 100;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_age;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_age = itemView.findViewById(R.id.tv_age);

            // Creates the typeface from the asset file for every new holder, not once per adapter.
            tv_age.setTypeface(Typeface.createFromAsset(context.getAssets(), "open-sans.semibold.ttf"));
        }
    }
}
