/*
 * Full-page status overlay that inflates one layout holding an empty-state panel, a progress
 * indicator and a skeleton list. Each show method makes this view visible and leaves exactly one
 * of those children visible. Callers usually go through setPageStatus, which first sets the top
 * margin from a dimension resource and then calls the matching show method. The two error states
 * fill the empty-state panel with a title, retry text and animation, and send its button to the
 * single RetryListener. initViews runs in every constructor, so the child fields are set before
 * any show method is called.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.progressbar.COUICompProgressIndicator;

import find.log.LogUtil2;

public class FindErrorView extends FrameLayout {

    /**
     * Null until setOnRetryClickListener is called. Both retry handlers check for null, so a tap
     * before a listener is set does nothing.
     */
    public RetryListener retryListener;
    public COUIEmptyStateView emptyStateView;
    public FindSkeletonLoadingView skeletonLoadingView;

    public COUICompProgressIndicator progressIndicator;

    public FindErrorView(Context context) {
        super(context);
        initViews(context);
    }

    public FindErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FindErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The network and server handlers do the same thing. Each error state binds its own method
     * reference as the button listener.
     */
    private void onNetworkRetry(View view) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    private void onServerRetry(View view) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public final void initViews(Context context) {
        // With attachToRoot true, inflate returns this FrameLayout, so the lookups below search
        // the newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.find_item_find_new_error_view, this, true);
        emptyStateView = view.findViewById(R.id.emptyState);
        progressIndicator = view.findViewById(R.id.progressIndicator);
        skeletonLoadingView = view.findViewById(R.id.skeletonLoadingView);
    }

    public final void showLoading() {
        setVisibility(VISIBLE);
        // Stops any animation an error state started before the panel is hidden.
        emptyStateView.cancelAnimation();
        emptyStateView.setVisibility(GONE);
        skeletonLoadingView.setVisibility(GONE);
        progressIndicator.setVisibility(VISIBLE);
    }

    public final void showNetworkError() {
        setVisibility(VISIBLE);
        progressIndicator.setVisibility(GONE);
        skeletonLoadingView.setVisibility(GONE);
        emptyStateView.setVisibility(VISIBLE);
        emptyStateView.setAnimFileName(getContext().getString(R.string.find_empty_state_anim_file_name));
        emptyStateView.setTitleText(getContext().getString(R.string.find_check_network));
        emptyStateView.setSubtitleText("");
        emptyStateView.setActionText(getContext().getString(R.string.find_retry));
        // The button listener is set again on every call, so the button always follows the error
        // currently shown.
        emptyStateView.setOnButtonClickListener(this::onNetworkRetry);
        emptyStateView.playAnimation();
    }

    public final void showServerError() {
        setVisibility(VISIBLE);
        progressIndicator.setVisibility(GONE);
        skeletonLoadingView.setVisibility(GONE);
        emptyStateView.setVisibility(VISIBLE);
        emptyStateView.setAnimFileName(getContext().getString(R.string.find_empty_state_anim_file_name));
        emptyStateView.setTitleText(getContext().getString(R.string.find_server_error));
        emptyStateView.setSubtitleText("");
        emptyStateView.setActionText(getContext().getString(R.string.find_retry));
        emptyStateView.setOnButtonClickListener(this::onServerRetry);
        emptyStateView.playAnimation();
    }

    public final void showSkeletonLoading() {
        setVisibility(VISIBLE);
        progressIndicator.setVisibility(GONE);
        emptyStateView.cancelAnimation();
        emptyStateView.setVisibility(GONE);
        skeletonLoadingView.setVisibility(VISIBLE);
        // On its first call this builds the placeholder rows, then starts the repeating shimmer.
        skeletonLoadingView.startAnimation();
    }

    /**
     * Only cancels the animation. Visibility is left to the caller; setPageStatus sets this view
     * GONE just before calling it.
     */
    public void hideEmptyState() {
        emptyStateView.cancelAnimation();
    }

    /**
     * value is a dimension resource id, not pixels. It is converted with getDimensionPixelSize. If
     * the layout params are missing or are not MarginLayoutParams, the exception is logged and the
     * margin stays as it was.
     */
    public void setMarginTop(int value) {
        try {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(value);
            setLayoutParams(params);
        } catch (Exception e) {
            LogUtil2.logDebug("FindErrorView", "setMarginTop e:" + e.getMessage());
        }
    }

    public void setOnRetryClickListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * The case order is margin first, then show. EMPTY and SUCCESS have no case, so they reach
     * default, which hides the view and leaves the margin unchanged.
     */
    public void setPageStatus(PageState state) {
        switch (state) {
            case LOADING:
                setMarginTop(R.dimen.find_layout_106dp);
                showLoading();
                break;
            case SKELETON_LOADING:
                setMarginTop(R.dimen.find_root_preference_padding_top);
                showSkeletonLoading();
                break;
            case NETWORK_ERROR:
                setMarginTop(R.dimen.find_main_layout_margin_top);
                showNetworkError();
                break;
            case SERVER_ERROR:
                setMarginTop(R.dimen.find_main_layout_margin_top);
                showServerError();
                break;
            default:
                setVisibility(GONE);
                hideEmptyState();
                break;
        }
    }

    public enum PageState {
        LOADING, SKELETON_LOADING, SERVER_ERROR, NETWORK_ERROR, EMPTY, SUCCESS
    }

    public interface RetryListener {
        void onRetry();
    }
}
