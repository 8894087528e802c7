/*
 * RecyclerView adapter that draws a list of PelleTiaItem rows, each with a title, content text and
 * icon, all in one row layout. The adapter keeps the list reference it was given, so a caller that
 * adds items later must call notifyDataSetChanged for them to show.
 */
package com.oplus.findphone.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;

import java.util.List;

/**
 * <li>mode item adapter</li>
 *
 */
public class PelleTiaAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller, not copied; may be null, which getItemCount treats as an empty list.
     */
    private List<PelleTiaItem> items;

    public PelleTiaAdapter(List<PelleTiaItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored: every row uses item_lost_mode_open, so there is a single holder type.
     */
    public PelleTiaAdapterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lost_mode_open, parent, false);
        return new PelleTiaAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PelleTiaAdapterViewHolder.
        bindItem((PelleTiaAdapterViewHolder) holder, position);
    }

    public void bindItem(PelleTiaAdapterViewHolder holder, int position) {
        // position stays below getItemCount, so get stays in range as long as the list is not
        // changed without notifying the adapter.
        PelleTiaItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
        holder.logoView.setImageResource(item.getIconRes());
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public class PelleTiaAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public ImageView logoView;

        public PelleTiaAdapterViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_item_explanation_title);
            contentView = itemView.findViewById(R.id.tv_item_explanation_content);
            logoView = itemView.findViewById(R.id.iv_item_explanation_logo);
        }

    }

}
