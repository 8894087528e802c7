/*
 * Shows tracked items in a RecyclerView. When a new list is submitted, ListAdapter diffs it
 * against the old one using ThingListDiffCallback. Each row shows the name, an optional place line
 * and an image loaded by Glide, and forwards row clicks to an optional listener.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.diffutil.ThingListDiffCallback;

public class ThingListAdapter extends ListAdapter<ThingInfo,
        ThingListAdapter.ThingViewHolder> {
    /**
     * Used as the Glide request scope for every row image.
     */
    public final Context context;
    public ItemClickListener listener;

    public ThingListAdapter(Context context) {
        super(new ThingListDiffCallback());
        this.context = context;
    }

    public interface ItemClickListener {
        void onItemClick(View view, ThingInfo thingInfo);
    }

    public static class ThingViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView poiView;

        public ThingViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_name);
            poiView = itemView.findViewById(R.id.tv_desc);
        }
    }

    @NonNull
    @Override
    public ThingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thing, parent, false));
    }

    /**
     * Rows are recycled, so each branch sets both the visibility and the text; otherwise a
     * previous item's place line could remain.
     */
    @Override
    public void onBindViewHolder(@NonNull ThingViewHolder holder, int position) {
        ThingInfo thing = getItem(position);
        holder.titleView.setText(thing.getDeviceName());

        if (TextUtils.isEmpty(thing.getSimplePoi())) {
            holder.poiView.setVisibility(View.GONE);
            holder.poiView.setText("");
        } else {
            holder.poiView.setVisibility(View.VISIBLE);
            holder.poiView.setText(thing.getSimplePoi());
        }

        if (TextUtils.isEmpty(thing.getImageUrl())) {
            // Clearing cancels any pending Glide load for this recycled view, so an earlier URL
            // cannot replace the default icon after it is set.
            Glide.with(context).clear(holder.iconView);
            holder.iconView.setImageResource(R.drawable.thing_icon);
        } else {
            Glide.with(context)
                    .load(thing.getImageUrl())
                    .centerCrop()
                    .placeholder(R.drawable.thing_icon_loading)
                    .error(R.drawable.thing_icon)
                    .into(holder.iconView);
        }

        // The click goes through onItemClick, which reads the listener when the click happens, so
        // a listener set after binding still receives it.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(thing, v);
        });
    }

    private void onItemClick(ThingInfo thing, View v) {
        if (listener != null) {
            listener.onItemClick(v, thing);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
