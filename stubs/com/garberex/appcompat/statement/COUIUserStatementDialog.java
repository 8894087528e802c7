// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: the user-statement (consent) sheet:
// logo, app name, title, statement items, the statement text, an agree button and an exit button.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class COUIUserStatementDialog extends COUIBottomSheetDialog {
    /** One statement item: icon, title and text. */
    public static class StatementItem {
        public final Drawable icon;
        public final String title;
        public final String description;

        public StatementItem(Drawable icon, String title, String description) {
            this.icon = icon;
            this.title = title;
            this.description = description;
        }
    }

    /** Button listener: onBottomButtonClick = agree, onExitButtonClick = exit. */
    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    private final ImageView logoView;
    private final TextView appNameView;
    private final TextView titleView;
    private final LinearLayout itemsView;
    private final TextView statementView;
    private final Button bottomButton;
    private final Button exitButton;
    private final List<StatementItem> items = new ArrayList<>();
    private OnButtonClickListener buttonListener;

    public COUIUserStatementDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        logoView = new ImageView(context);
        logoView.setVisibility(View.GONE);
        root.addView(logoView);
        appNameView = new TextView(context);
        appNameView.setGravity(Gravity.CENTER);
        root.addView(appNameView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        ScrollView scroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        body.addView(itemsView);
        statementView = new TextView(context);
        statementView.setMovementMethod(LinkMovementMethod.getInstance());
        body.addView(statementView);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomButton = new Button(context);
        bottomButton.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onBottomButtonClick();
            }
        });
        root.addView(bottomButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        exitButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        exitButton.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onExitButtonClick();
            }
        });
        root.addView(exitButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The statement items. */
    public void setStatementItems(List<StatementItem> statementItems) {
        items.clear();
        itemsView.removeAllViews();
        if (statementItems == null) {
            return;
        }
        items.addAll(statementItems);
        for (StatementItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.title + "\n" + item.description);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
            itemsView.addView(row);
        }
    }

    /** The logo. */
    public void setLogoDrawable(Drawable logo) {
        logoView.setImageDrawable(logo);
        logoView.setVisibility(logo == null ? View.GONE : View.VISIBLE);
    }

    /** The app name. */
    public void setAppName(CharSequence appName) {
        appNameView.setText(appName);
    }

    /** The title, from a string resource. */
    public void setTitleText(int titleRes) {
        titleView.setText(titleRes);
    }

    /** The agree (bottom) button's text. */
    public void setBottomButtonText(CharSequence text) {
        bottomButton.setText(text);
    }

    /** The exit button's text. */
    public void setExitButtonText(CharSequence text) {
        exitButton.setText(text);
    }

    /** The statement text (may hold link spans). */
    public void setStatement(CharSequence statement) {
        statementView.setText(statement);
    }

    /** The button listener. */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonListener = listener;
    }
}
