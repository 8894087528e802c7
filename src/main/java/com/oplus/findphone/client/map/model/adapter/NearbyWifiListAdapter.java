/*
 * Shows a list of nearby Wi-Fi entries as card rows in a RecyclerView. onCreateViewHolder inflates
 * one row layout, and ViewHolder looks up its child views once. onBindViewHolder fills in the name
 * and signal icon, then sets the first-row view, the last-row view and the card background from
 * the row's position. The same wifiList reference is taken from the constructor without copying,
 * and it drives binding, the item count and the divider decision. So changes to the caller's list
 * reach the adapter, but they show on screen only after the adapter is notified.
 */
package com.oplus.findphone.client.map.model.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.findphone.client.device.NearbyNetWorkBean;

import java.util.List;

import style.ViewStyler;

public class NearbyWifiListAdapter extends RecyclerView.Adapter<NearbyWifiListAdapter.ViewHolder> {
    public List<NearbyNetWorkBean.WifiListBean> wifiList;

    public NearbyWifiListAdapter(List<NearbyNetWorkBean.WifiListBean> wifiList){
        this.wifiList = wifiList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NearbyNetWorkBean.WifiListBean wifiListBean = wifiList.get(position);
        holder.nameText.setText(wifiListBean.name);
        setSignalIcon(holder, wifiListBean.signalLevel);
        // Each view is set in both branches because holders are recycled, so a holder reused from
        // the last row would otherwise keep its last-row view visible. With a single entry,
        // position 0 is both first and last, so both views show.
        if (position == wifiList.size()-1) {
            holder.lastItemView.setVisibility(View.VISIBLE);
        }else{
            holder.lastItemView.setVisibility(View.GONE);
        }
        if (position == 0) {
            holder.firstItemView.setVisibility(View.VISIBLE);
        }else{
            holder.firstItemView.setVisibility(View.GONE);
        }
        ViewStyler.setItemBackground(holder.itemLayout, ViewStyler.getItemPosition(getItemCount(), position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_wifi, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Maps the level to a drawable: 1 gives signal_1, 2 gives signal_3, 3 gives signal_2 and 4
     * gives signal_0. Any other value, such as 0 or 5, falls back to signal_1.
     */
    public final void setSignalIcon(ViewHolder holder,int level){
        switch (level){
            case 1:
                holder.signalImage.setImageResource(R.drawable.ic_wifi_signal_1);
                break;
            case 2:
                holder.signalImage.setImageResource(R.drawable.ic_wifi_signal_3);
                break;
            case 3:
                holder.signalImage.setImageResource(R.drawable.ic_wifi_signal_2);
                break;
            case 4:
                holder.signalImage.setImageResource(R.drawable.ic_wifi_signal_0);
                break;
            default:
                holder.signalImage.setImageResource(R.drawable.ic_wifi_signal_1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return wifiList == null ? 0 :wifiList.size();
    }

    /**
     * Declared as an inner, non-static class so drawDivider can read the adapter's wifiList.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements COUIRecyclerView.ICOUIDividerDecorationInterface{

        public ImageView signalImage;
        public COUITextView nameText;
        public View lastItemView;
        public View firstItemView;
        public View dividerEndView;

        public COUICardListSelectedItemLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            signalImage = itemView.findViewById(R.id.wifi_signal);
            nameText = itemView.findViewById(R.id.wifi_name);
            lastItemView = itemView.findViewById(R.id.wifi_last_item);
            firstItemView = itemView.findViewById(R.id.wifi_first_item);
            itemLayout = itemView.findViewById(R.id.wifi_item_layout);
            dividerEndView = itemView.findViewById(R.id.divider_end);
        }

        /**
         * The position is compared with the list's current size each time the decoration asks, so
         * after entries are appended and notified, the former last row gets a divider.
         */
        @Override
        public boolean drawDivider() {
            //最后一个item不画列表分隔线
            return getAdapterPosition()!=wifiList.size()-1;
        }

        @Override
        public View getDividerStartAlignView() {
            //分隔线需要与文字起始点对齐
            return nameText;
        }

        @Override
        public View getDividerEndAlignView() {
            //分隔线结束点与该view对齐
            return dividerEndView;
        }

    }
}
