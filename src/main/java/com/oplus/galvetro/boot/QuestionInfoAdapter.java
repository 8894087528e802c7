/*
 * Binds QuestionBean items to rows of a RecyclerView using one row layout and one view-holder
 * type. Each row shows a title and content. When present, it also adds a QR code image built from
 * the bean's qrcode text and an additional note. The adapter keeps the caller's list reference, so
 * the caller updates that list and calls notifyDataSetChanged to refresh.
 */
package com.oplus.galvetro.boot;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogLayoutUtil;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.common.utils.QrCodeUtils;

import java.util.List;

public class QuestionInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<QuestionBean> questions;

    public QuestionInfoAdapter(List<QuestionBean> questions) {
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return questions != null ? questions.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionBean questionBean = questions.get(position);
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        QuestionInfoAdapterViewHolder questionInfoAdapterViewHolder = (QuestionInfoAdapterViewHolder) holder;
        questionInfoAdapterViewHolder.contentView.setText(questionBean.getContent());
        questionInfoAdapterViewHolder.titleView.setText(questionBean.getTitle());

        // Visibility is set in both branches because holders are recycled; otherwise a row could
        // keep the QR image of a previous item. The bitmap size is 144 dp converted to pixels for
        // the row's context.
        if (!TextUtils.isEmpty(questionBean.getQrcode())) {
            questionInfoAdapterViewHolder.qrcodeView.setVisibility(View.VISIBLE);
            Bitmap bitmap = QrCodeUtils.createQrCode(questionBean.getQrcode(),
                DialogLayoutUtil.dpToPx(holder.itemView.getContext(), 144.0F));
            questionInfoAdapterViewHolder.qrcodeView.setImageBitmap(bitmap);
        } else {
            questionInfoAdapterViewHolder.qrcodeView.setVisibility(View.GONE);
        }
        // The same reset applies to the note: an empty or null note hides the view rather than
        // leaving stale text.
        if (TextUtils.isEmpty(questionBean.getAdditionalNote())) {
            questionInfoAdapterViewHolder.additionalNoteView.setVisibility(View.GONE);
        } else {
            questionInfoAdapterViewHolder.additionalNoteView.setVisibility(View.VISIBLE);
            questionInfoAdapterViewHolder.additionalNoteView.setText(questionBean.getAdditionalNote());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.question_info_item, parent, false);
        return new QuestionInfoAdapterViewHolder(view);
    }

    /**
     * Looks up the four row views once per inflated row so binding does not repeat findViewById.
     */
    public class QuestionInfoAdapterViewHolder extends RecyclerView.ViewHolder {
        public COUITextView contentView;

        public COUITextView titleView;

        public COUITextView additionalNoteView;

        public ImageView qrcodeView;

        public QuestionInfoAdapterViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.question_content);
            titleView = view.findViewById(R.id.question_title);
            qrcodeView = view.findViewById(R.id.question_qrcode);
            additionalNoteView = view.findViewById(R.id.question_additional_note);
        }
    }
}
