/*
 * Shows the title module of an item's detail screen: a location line and a top tip banner. The
 * setters store data and call notifyChanged. onBindViewHolder looks up the views and reapplies
 * both stored values, so data set before the views exist appears once they are bound. The tip's
 * display order picks a button style, a close style or hiding it. Clicking the tip opens another
 * app or a web guide and reports a trace event.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import app.util2.AppUtils;

import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.tips.def.COUIDefaultTopTips;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.util.CommonUtilities;

import find.log.LogUtil2;

import app.model2.ThingTopTipsBean;

import trace.report.TraceReporter;

import app.tracking2.ItemEvents;

import web.WebConstant;
import web.WebJumpHelper;

public class ThingTitleModulePreference extends COUINoDividerPreference {
    private static final String TAG = "ThingTitleModulePreference";

    public COUITextView locationText;
    public ConstraintLayout hiddenLayout;
    public COUIDefaultTopTips topTipsView;

    public ThingInfo thingInfo;
    public ThingTopTipsBean topTipsData;
    /**
     * Uses the item's full poi text; nothing happens until an item has been set.
     */
    public final void updateLocationText() {
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "onBindViewHolder initData mThingInfo==null");
            return;
        }
        setLocationText(thingInfo.getPoi());
    }

    public ThingTitleModulePreference(Context context) {
        super(context);
        initLayoutResource();
    }

    public ThingTitleModulePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutResource();
    }

    public ThingTitleModulePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutResource();
    }

    public ThingTitleModulePreference(Context context, AttributeSet attrs, int defStyle,
                                      int styleRes) {
        super(context, attrs, defStyle, styleRes);
        initLayoutResource();
    }

    public final void initLayoutResource(){
        setLayoutResource(R.layout.item_thing_title);
    }

    /**
     * A null item is ignored and the previous one is kept; otherwise notifyChanged triggers a
     * rebind that refreshes the location.
     */
    public void setThingInfo(ThingInfo thingInfo) {
        if (thingInfo == null) {
            LogUtil2.logDebug(TAG, "ThingTitleModulePreference setDeviceInfo null");
            return;
        }
        this.thingInfo = thingInfo;
        notifyChanged();
    }

    /**
     * Works only after a bind has found the view. An empty or null text hides the line, and any
     * other text shows it.
     */
    public final void setLocationText(String locationText) {
        if (this.locationText == null) {
            LogUtil2.logWarn(TAG, "setDeviceLocationText mDeviceLocation ==null ");
            return;
        }
        this.locationText.setVisibility(TextUtils.isEmpty(locationText) ? View.GONE : View.VISIBLE);
        this.locationText.setText(locationText);
    }

    /**
     * The hidden layout is forced gone on every bind, then the stored location and tip data are
     * applied to the newly found views.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        topTipsView = (COUIDefaultTopTips) holder.findViewById(R.id.id_default_top_tips);
        locationText = (COUITextView) holder.findViewById(R.id.location_text);
        hiddenLayout =  (ConstraintLayout) holder.findViewById(R.id.left_hidden_layout_cl);
        hiddenLayout.setVisibility(View.GONE);
        updateLocationText();
        bindTopTips(topTipsData);
    }

    /**
     * Returns without changes if the view is not bound yet, the data is null or there is no
     * context. Otherwise it sets the prompt text and placeholder icon before choosing the style by
     * display order.
     */
    public void bindTopTips(ThingTopTipsBean thingTopTipsBean) {
        if (topTipsView == null) {
            LogUtil2.logWarn(TAG, "mDeviceDefaultTopsTipsLocation==null");
            return;
        }
        if (thingTopTipsBean == null) {
            LogUtil2.logWarn(TAG, "setTopTips thingTopTipsBean==null");
            return;
        }
        if (getContext() == null) {
            LogUtil2.logWarn(TAG, "setTopTips getContext==null");
            return;
        }
        topTipsView.setTipsText(thingTopTipsBean.getItemLocationPrompt());
        Drawable startIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_tips_placeholder);
        topTipsView.setStartIcon(startIcon);

        int tipType = thingTopTipsBean.getDisplayOrder();
        LogUtil2.logDebug(TAG, "tipType=" + tipType);
        // Orders 1 and 3 show a positive button and clear the negative one. Orders 2 and 4 add a
        // close icon and make the whole tip clickable. In both pairs the tip shows only when the
        // prompt text is non-empty. Order 5 hides it, and any other order leaves the current
        // visibility.
        switch (tipType) {
            case 1:
            case 3:
                topTipsView.setPositiveButton(thingTopTipsBean.getPromptButtonText());
                topTipsView.setNegativeButton("");
                topTipsView.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTopTipsClicked(thingTopTipsBean);
                    }
                });
                topTipsView.setVisibility(TextUtils.isEmpty(thingTopTipsBean.getItemLocationPrompt()) ? View.GONE : View.VISIBLE);
                break;
            case 2:
            case 4:
                topTipsView.setCloseDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tips_close));
                topTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTopTipsClicked(thingTopTipsBean);
                    }
                });
                topTipsView.setVisibility(TextUtils.isEmpty(thingTopTipsBean.getItemLocationPrompt()) ? View.GONE : View.VISIBLE);
                break;
            // 5表示不提示
            case 5:
                topTipsView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Drops rapid repeat taps and returns when the tip data or the item is null. Prompt type 1
     * opens another app by package name and jump URL, with a reminder naming the app. Any other
     * type opens the fixed guide page in a web activity.
     */
    public final void onTopTipsClicked(ThingTopTipsBean thingTopTipsBean) {
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logWarn(TAG, "setTopTips isDouble");
            return;
        }
        if (thingTopTipsBean == null) {
            LogUtil2.logWarn(TAG, "setTopTips thingTopTipsBean==null");
            return;
        }

        if (thingInfo == null) {
            LogUtil2.logDebug(TAG, "defaultTopTipsClick mThingInfo ==null");
            return;
        }

        try {
            LogUtil2.logDebug(TAG, "thingTopTipsBean=" + thingTopTipsBean.toString());
            // 1: 跳转应用, 其他: 网页
           if (1 == thingTopTipsBean.getPromptType()) {
                String appName = thingTopTipsBean.getAppName();
                AppUtils.jumpOtherApp(getContext(), thingTopTipsBean.getPackageName(),
                        thingTopTipsBean.getAppJumpUrl(), getContext().getString(R.string.open_other_app_remind, appName));
           } else {
               String url = WebConstant.getBaseUrl(getContext(), "/usermanual/findguide/findgoods.html");
               WebJumpHelper.jumpWebActivity(getContext(), BaseWebExtActivity.class, url, "", true);
           }
            // Reported only after the jump returns; if the jump throws, the catch below logs the
            // exception and no trace is sent.
            TraceReporter.reportTrace(ItemEvents.item_alert_notify_clk("" + thingInfo.getDeviceType(),
                    thingInfo.getDeviceName(), thingInfo.getProductName(), thingInfo.getSerialNumber(),
                    thingTopTipsBean.getStatus()));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "setTopTips has exception=" + e);
        }
        }

    /**
     * Null is ignored so a previous tip stays; otherwise the data is kept for the next bind, which
     * notifyChanged requests.
     */
    public void setTopTipsData(ThingTopTipsBean thingTopTipsBean) {
        if (thingTopTipsBean == null) {
            LogUtil2.logWarn(TAG, "setTopTipsData thingTopTipsBean==null");
            return;
        }
        topTipsData = thingTopTipsBean;
        notifyChanged();
    }
}
