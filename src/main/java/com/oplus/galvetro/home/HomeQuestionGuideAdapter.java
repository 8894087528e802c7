/*
 * Shows a list of FAQ items in a RecyclerView, one row per item with its title, and reports row
 * taps to a listener the host sets. The list given to the constructor is kept by reference and
 * read on every bind. After changing it, the host must call RecyclerView's notify methods. Each
 * bind gives the row a fresh click handler, which passes the row view and the bound position to
 * the listener. Taps are dropped while no listener is set.
 */
package com.oplus.galvetro.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.oplus.galvetro.model.bean.FindFaqRespBean;

import java.util.List;

public class HomeQuestionGuideAdapter extends RecyclerView.Adapter
    <HomeQuestionGuideAdapter.HomeQuestionGuideViewHolder> {
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never asked for a row.
     */
    private List<FindFaqRespBean.FaqItem> questions;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HomeQuestionGuideAdapter(List<FindFaqRespBean.FaqItem> questions) {
        this.questions = questions;
    }

    @Override
    public HomeQuestionGuideViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.home_question_item, parent, false);
        return new HomeQuestionGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
        final HomeQuestionGuideViewHolder holder, final int position) {
        FindFaqRespBean.FaqItem question = questions.get(position);
        holder.titleText.setText(question.title);

        // Set again on every bind because holders are recycled across positions; the listener
        // field is read only at tap time, so a listener set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public class HomeQuestionGuideViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public HomeQuestionGuideViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }
}
