/*
 * A panel title row that shows a device image loaded from a URL above a title text, using its own
 * layout. Callers store the text and URL with setData, and onBindViewHolder looks up the views,
 * loads the image through Glide and sets the title. After layout, and only on foldable displays,
 * the image view is resized by a scale factor read from resources, working from a base size cached
 * in the view's tag.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceViewHolder;

import com.bumptech.glide.Glide;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.FindMyPhoneApplication;

import app.util2.SystemUtils;

import find.log.LogUtil2;

public class COUIPanelTitleModulePreference extends COUINoDividerPreference {
    /**
     * View references are replaced on every bind, because a recycled holder may supply different
     * views.
     */
    public ImageView deviceImageView;
    public String imageUrl;
    public String title;
    public COUITextView titleTextView;

    public COUIPanelTitleModulePreference(Context context) {
        super(context);
        this.initLayout();
    }

    public COUIPanelTitleModulePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout();
    }

    public COUIPanelTitleModulePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initLayout();
    }

    public COUIPanelTitleModulePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initLayout();
    }

    /**
     * Every constructor calls this, so the custom layout is used however the preference is
     * created.
     */
    public final void initLayout() {
        this.setLayoutResource(R.layout.pref_panel_title_module);
    }

    /**
     * Only stores the values and does not request a redraw, so the row shows them on its next
     * bind.
     */
    public void setData(String infoName, String image) {
        this.title = infoName;
        this.imageUrl = image;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.deviceImageView = (ImageView)holder.findViewById(R.id.panel_device_image);
        this.titleTextView = (COUITextView)holder.findViewById(R.id.panel_title);
        Glide.with(FindMyPhoneApplication.getAppContext()).load(this.imageUrl).into(this.deviceImageView);
        this.titleTextView.setText(this.title);
        // Posting defers the resize until the view has been laid out, so the width and height read
        // below come from a completed layout.
        this.deviceImageView.post(new Runnable() {
            @Override
            public void run() {
                if(!SystemUtils.isFoldDisplay(COUIPanelTitleModulePreference.this.getContext())) {
                    LogUtil2.logDebug("COUIPanelTitleModulePreference", "mIv_panel_device_img SystemUtil is not Fold");
                    return;
                }

                // Scale the device image by the factor from resources on foldable devices
                TypedValue val = new TypedValue();
                FindMyPhoneApplication.getAppContext().getResources().getValue(R.dimen.device_image_scale, val, true);
                float scale = val.getFloat();
                COUIPanelTitleModulePreference.this.deviceImageView.getHeight();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)COUIPanelTitleModulePreference.this.deviceImageView.getLayoutParams();
                FindMyPhoneApplication.getAppContext().getResources().getString(R.string.device_image_desc);
                // Sizes are scaled from the size first measured for this view and truncated to int.
                // For example, 100×80 with a scale of 1.2 becomes 120×96.
                Object baseTag = COUIPanelTitleModulePreference.this.deviceImageView.getTag(R.id.panel_device_image);
                // The first size read is kept in a tag under the image's own id. Reusing it on
                // later binds stops the scale from compounding: reading the current size each time
                // would turn a width of 100 into 120, then 144.
                int[] baseSize;
                if(baseTag instanceof int[]) {
                    baseSize = (int[])baseTag;
                } else {
                    baseSize = new int[]{COUIPanelTitleModulePreference.this.deviceImageView.getWidth(), COUIPanelTitleModulePreference.this.deviceImageView.getHeight()};
                    COUIPanelTitleModulePreference.this.deviceImageView.setTag(R.id.panel_device_image, baseSize);
                }
                // The int cast truncates, so a width of 101 at a scale of 1.2 gives 121.
                layoutParams.width = ((int)(((float)baseSize[0]) * scale));
                layoutParams.height = ((int)(((float)baseSize[1]) * scale));
                COUIPanelTitleModulePreference.this.deviceImageView.setLayoutParams(layoutParams);
            }
        });
    }
}
