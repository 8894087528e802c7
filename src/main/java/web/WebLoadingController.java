/*
 * Shows a loading animation over the web content while a page loads and reveals the content when
 * loading finishes. onCreate inflates the loading container into the fragment's view group, and
 * initLoading fills it with the fragment's own loading layout. The page callbacks then move the
 * state field between loading, finished and error, and every show or hide first checks
 * isLoadingReady. setWebView has to be called before onCreate; otherwise initLoading does nothing
 * and the controller never becomes ready.
 */
package web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.coloros.findmyphone.R;
import com.heytap.webview.extension.fragment.FragmentDelegate;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.common.web.BaseWebExtFragment;

public class WebLoadingController implements FragmentDelegate {
    public BaseWebExtFragment fragment;
    /**
     * Assigned only in initLoading, and only when the fragment supplies a loading layout id other
     * than -1.
     */
    public EffectiveAnimationView loadingAnimation;
    public FrameLayout loadingLayout;
    // Loading state: 0 idle, 1 loading, 2 page finished, 3 error
    public int state = 0;
    public View webView;
    public ViewGroup container;

    public WebLoadingController(BaseWebExtFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ready means the fragment is attached to an activity and the loading layout, web view and
     * animation are all set; with a layout id of -1 this class never assigns the animation, so
     * every show and hide is a no-op.
     */
    public final boolean isLoadingReady() {
        boolean animationReady = false;
        boolean fragmentReady = this.fragment != null && this.fragment.isAdded() && this.fragment.getActivity() != null;
        boolean viewsReady = this.loadingLayout != null && this.webView != null;
        if (this.loadingAnimation != null) {
            animationReady = true;
        }
        if (!fragmentReady || !viewsReady || !animationReady) {
            return false;
        }
        return true;
    }

    public int getState() {
        return this.state;
    }

    public final void hideLoading() {
        hideLoading(false);
    }

    public void hideLoading(boolean showContent) {
        if (isLoadingReady()) {
            // A layout id of -1 means the fragment has no loading layout. An already hidden layout
            // is left untouched.
            if (this.fragment.getLoadingLayoutId() != -1 && this.loadingLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            if (this.fragment.getLoadingLayoutId() != -1) {
                this.loadingLayout.setVisibility(View.GONE);
                this.loadingAnimation.cancelAnimation();
                if (showContent) {
                    this.webView.setVisibility(View.VISIBLE);
                    this.loadingAnimation.playAnimation();
                }
            }
        }
    }

    public final void initLoading(FrameLayout frameLayout) {
        // A null frame or a missing web view skips everything, including the move to the loading
        // state.
        if (frameLayout != null && this.webView != null) {
            if (this.fragment.getLoadingLayoutId() != -1) {
                View inflate = LayoutInflater.from(frameLayout.getContext()).inflate(this.fragment.getLoadingLayoutId(), frameLayout, true);
                this.loadingAnimation = (EffectiveAnimationView) inflate.findViewById(com.coloros.findmyphone.R.id.web_loading_animation);
            }
            // The state is set before showLoading so that a following onPageStarted sees 1 and
            // does not show the loading view again.
            this.state = 1;
            showLoading();
            this.webView.setVisibility(View.GONE);
        }
    }

    public void setWebView(View view) {
        this.webView = view;
    }

    public final void fadeInView(View view) {
        // Fades the view from fully transparent to opaque over 500 ms and makes it visible.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean hideContent) {
        if (isLoadingReady()) {
            if (this.fragment.getLoadingLayoutId() != -1) {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.loadingAnimation.playAnimation();
                if (hideContent) {
                    this.webView.setVisibility(View.GONE);
                    this.loadingAnimation.cancelAnimation();
                }
            }
        }
    }

    @Override
    public void onCreate(ViewGroup viewGroup, Bundle bundle) {
        this.container = viewGroup;
        // Inflating with the group as root attaches the layout to it, so inflate returns the group
        // itself and the container is looked up inside it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.web_loading_layout, viewGroup);
        this.loadingLayout = (FrameLayout) inflate.findViewById(com.coloros.findmyphone.R.id.web_loading_container);
        initLoading(this.loadingLayout);
    }

    @Override
    public void onDestroy() {
        EffectiveAnimationView effectiveAnimationView = this.loadingAnimation;
        if (effectiveAnimationView != null) {
            effectiveAnimationView.cancelAnimation();
        }
        // Clearing the container removes the loading views; the web view reference is dropped,
        // while the fragment and the loading layout references are kept.
        if (this.container != null) {
            this.container.removeAllViews();
        }
        this.webView = null;
    }

    @Override
    public void onPageFinished() {
        // Once an error is recorded the finish is ignored, so the web view hidden by
        // onReceivedError stays hidden.
        if (this.state != 3) {
            this.state = 2;
            // The reveal is posted 50 ms later on the fragment's handler; the fragment may be
            // detached by then, so attachment is checked again inside the runnable.
            this.fragment.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WebLoadingController.this.fragment.isAdded() || WebLoadingController.this.fragment.getActivity() == null) {
                        return;
                    }
                    WebLoadingController.this.hideLoading();
                    WebLoadingController.this.fadeInView(WebLoadingController.this.webView);
                }
            }, 50);
        }
    }

    @Override
    public void onPageStarted() {
        // State 3 blocks this, and among this class's methods only initLoading moves out of it, so
        // after an error later page starts show no loading view.
        if ((isLoadingReady() && this.state != 1) && this.state != 3) {
            this.state = 1;
            showLoading();
            this.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onReceivedError(int errorCode, CharSequence description) {
        // The error state is recorded even when the views are not ready, so a later onPageFinished
        // still skips the reveal.
        this.state = 3;
        if (isLoadingReady()) {
            hideLoading();
            this.webView.setVisibility(View.GONE);
            WebView view = this.fragment.getWebView();
            if (view != null) {
                view.stopLoading();
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }
}
