/*
 * Preference row that shows the account's avatar, user name and account line, or a not-logged-in
 * message when it holds no account data. setAccountInfo stores the data and calls notifyChanged so
 * the row is bound again. onBindViewHolder finds the views again on every bind and fills them from
 * the stored accountInfo. A null argument is ignored, so after data has been set once, this class
 * never returns the row to the logged-out state.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.PreferenceViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import find.log.LogUtil2;

import app.event2.DialogStrings;

public class FindMineUserInfoPreference extends COUINoDividerPreference {

    public ImageView avatarView;
    public AppCompatTextView nameView;
    public AppCompatTextView accountInfoView;
    /**
     * Null until the first non-null setAccountInfo. While it is null, bind takes the not-logged-in
     * branch.
     */
    public DialogStrings accountInfo;

    public FindMineUserInfoPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.item_find_mine_user_info);
    }

    public FindMineUserInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.item_find_mine_user_info);
    }

    public FindMineUserInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_find_mine_user_info);
    }

    public FindMineUserInfoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.item_find_mine_user_info);
    }

    public void setAccountInfo(DialogStrings data) {
        boolean isAccountInfoDataNull = (data == null);
        LogUtil2.logDebug("FindMineLearMorePreference", "setData isAccountInfoDataNull = " + isAccountInfoDataNull);
        // On null the method returns before notifyChanged, so the earlier data and display stay.
        if (isAccountInfoDataNull) {
            return;
        }

        this.accountInfo = data;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        avatarView = (ImageView) holder.findViewById(R.id.iv_head);
        nameView = (AppCompatTextView) holder.findViewById(R.id.tv_name);
        accountInfoView = (AppCompatTextView) holder.findViewById(R.id.tv_account_info);

        // No avatar image is loaded in this branch, and the name view is hidden.
        if (this.accountInfo == null) {
            nameView.setVisibility(View.GONE);
            accountInfoView.setText(getContext().getString(R.string.find_mine_find_not_login));
        } else {
            // Glide shows the default avatar placeholder until the URL loads. It caches all data
            // on disk and keeps the memory cache enabled.
            Glide.with(getContext())
                    .load(accountInfo.getAvatarUrl())
                    .placeholder(R.drawable.find_mine_logo_avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(avatarView);
            // An empty account name falls back to the not-logged-in text even though data exists.
            // Otherwise a left-to-right mark is put before the name so it keeps its direction
            // inside right-to-left text.
            String account = TextUtils.isEmpty(accountInfo.getAccountName())
                    ? getContext().getString(R.string.find_mine_find_not_login)
                    : getContext().getString(R.string.find_mine_find_already_login, "\u200E" + accountInfo.getAccountName());
            accountInfoView.setText(account);

            // The name is shown only when non-empty; otherwise it is hidden.
            String userName = accountInfo.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(userName);
            } else {
                nameView.setVisibility(View.GONE);
            }
        }
    }
}
