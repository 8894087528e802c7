/*
 * Adapts a fixed list of key labels into keyboard cells that all use one item layout. The label
 * "tag_delete" shows a delete icon in place of text. Tapping a cell calls every registered
 * KeyListener, in the order they were added, with that cell's label and position.
 */
package com.oplus.findphone.client.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.oplus.findphone.client.listener.KeyListener;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter {
    private List<String> keys;
    /**
     * Registration order is call order; the contains check keeps the same listener from being
     * added twice.
     */
    private List<KeyListener> listeners = new ArrayList<>();

    class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView keyText;
        private ImageView deleteIcon;

        private KeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.item_keyboard_key);
            deleteIcon = itemView.findViewById(R.id.item_keyboard_delete);
        }
    }

    public KeyBoardAdapter(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_secret_keyboard, parent, false);
        return new KeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
        // Labels must be non-null, since equals is called on the label itself.
        final String key = keys.get(position);
        // Both children's visibility is set on every bind because holders are recycled. Otherwise
        // a holder reused from the delete cell would keep its text hidden.
        if (key.equals("tag_delete")) {
            keyViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            keyViewHolder.keyText.setVisibility(View.GONE);
        } else {
            keyViewHolder.deleteIcon.setVisibility(View.GONE);
            keyViewHolder.keyText.setText(key);
            keyViewHolder.keyText.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on each bind, capturing that bind's label and position and
        // replacing the listener from the holder's previous use.
        keyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listeners.size() > 0) {
                    for (KeyListener listener : listeners) {
                        listener.onKeyClick(key, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Protected, so code in this package such as SecureKeyBoardView can register. contains uses
     * equals, so re-adding an equal listener is ignored.
     */
    protected void addListener(KeyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
