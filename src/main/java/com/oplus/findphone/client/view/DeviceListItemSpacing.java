/*
 * Adds a fixed pixel gap below each RecyclerView row except rows whose adapter view type is 1, the
 * type DeviceListAdapter gives its device count header.
 */
package com.oplus.findphone.client.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom ItemDecoration that adds vertical spacing between device list items.
 */
public class DeviceListItemSpacing extends RecyclerView.ItemDecoration {

    public final int spacing;

    public DeviceListItemSpacing(int spacingPx) {
        spacing = spacingPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view being removed can report NO_POSITION (-1); the type check is then skipped and the
        // gap is still applied.
        int position = parent.getChildAdapterPosition(view);

        // Skip spacing for RemoteOpenViewHolder (item count header)
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position >= 0 && adapter != null
                && adapter.getItemViewType(position) == 1) {
            return;
        }

        // Only the bottom is set, so the last row also gets a gap.
        outRect.bottom = spacing;
    }
}
