/*
 * Login prompt shown inside LoginActivity. onCreate keeps the host only if it is a LoginActivity,
 * and onCreateView builds the view: it wraps the login button in an EraseButtonWrapper, inflates
 * the stub and installs the click and window-inset listeners. A tap passes a debounce check, then
 * startLogin asks the account provider to sign in. A signed-in result goes to the map through the
 * host's startMapActivity; any other result shows the provider's message as a toast. The button
 * wrapper lives only as long as the view: it is created in onCreateView, fed configuration changes
 * and released in onDestroyView.
 */
package com.oplus.findphone.client;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.garberex.appcompat.button.COUIButton;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.findphone.client.util.CommonUtilities;

import find.log.LogUtil2;

import widget.EraseButtonWrapper;

import find.provider.FindProviders;

import app.util2.ToastUtil;

import find.helper.CommonUtils;

import app.ui2.WindowInsetsUtil;

public class LoginGuideFragment extends Fragment {
    /**
     * Exists only between onCreateView and onDestroyView; null outside that window, so callers
     * check it first.
     */
    public EraseButtonWrapper buttonController;
    public COUIButton loginButton = null;
    /**
     * Set in onCreate only when the host is a LoginActivity; while it is null, startLogin and
     * goToMapActivity do nothing.
     */
    public LoginActivity loginActivity;
    public ConstraintLayout rootLayout;
    public View rootView;

    private void onLoginButtonClick(View view) {
        // Rapid repeat taps are dropped so one tap starts at most one login flow.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logDebug("LoginGuideFragment", "is Double Click");
            return;
        }
        startLogin();
    }

    /**
     * Keeps the root view's bottom margin equal to the bottom system inset, e.g. an inset of 48 px
     * sets bottomMargin to 48. Layout params are reassigned only when the value changes, which
     * avoids an extra layout pass. The method does nothing while the fragment has no context, and
     * the cast needs margin-based layout params.
     */
    private WindowInsetsCompat applyBottomInset(View view, WindowInsetsCompat windowInsetsCompat) {
        if (getContext() != null) {
            int bottomInset = WindowInsetsUtil.getBottomInset(getContext(), windowInsetsCompat);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams();
            if (layoutParams.bottomMargin != bottomInset) {
                layoutParams.bottomMargin = bottomInset;
                this.rootView.setLayoutParams(layoutParams);
            }
        }
        return windowInsetsCompat;
    }

    /**
     * startMapActivity finishes the host activity, so this also closes the guide.
     */
    public final void goToMapActivity() {
        LoginActivity loginActivity = this.loginActivity;
        if (loginActivity == null) {
            return;
        }
        loginActivity.startMapActivity();
    }

    public final void startLogin() {
        LoginActivity loginActivity = this.loginActivity;
        if (loginActivity == null) {
            return;
        }
        // The provider runs the sign-in and reports through the callback; a signed-in account goes
        // to the map, otherwise resultMsg is shown as a short toast.
        FindProviders.getAccountProvider(loginActivity).login(this.loginActivity, new IAccountProvider.LoginCallback() {
            @Override
            public void onResult(SignInAccount account) {
                // Re-checked inside the callback before the host is used.
                if (LoginGuideFragment.this.loginActivity == null) {
                    return;
                }
                if (account.isLogin) {
                    goToMapActivity();
                    LogUtil2.logDebug("LoginGuideFragment", "onLoginSuccess");
                } else {
                    ToastUtil.showShortToast(LoginGuideFragment.this.loginActivity, account.resultMsg);
                    LogUtil2.logDebug("LoginGuideFragment", "onLoginFail token");
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EraseButtonWrapper eraseButtonWrapper = this.buttonController;
        if (eraseButtonWrapper != null) {
            eraseButtonWrapper.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil2.logDebug("LoginGuideFragment", "onCreate");
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            this.loginActivity = (LoginActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LogUtil2.logDebug("LoginGuideFragment", "onCreateView");
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View inflatedView = layoutInflater.inflate(R.layout.layout_login_guide, viewGroup, false);
        this.rootView = inflatedView;
        COUIButton button = (COUIButton) inflatedView.findViewById(R.id.login_button);
        this.loginButton = button;
        this.buttonController = new EraseButtonWrapper(button, EraseButtonWrapper.TYPE_LARGE);
        ViewStub viewStub = (ViewStub) this.rootView.findViewById(R.id.login_stub);
        this.rootLayout = (ConstraintLayout) this.rootView.findViewById(R.id.login_root);
        // A ViewStub can be inflated only once; each onCreateView inflates a fresh layout, so a
        // new stub is used every time.
        viewStub.inflate();
        CommonUtils.updateSecurityChipVisibility(viewStub);
        this.loginButton.setOnClickListener(view -> onLoginButtonClick(view));
        // Each inset dispatch to the root view goes through applyBottomInset.
        ViewCompat.setOnApplyWindowInsetsListener(this.rootView, (view, windowInsetsCompat) -> applyBottomInset(view, windowInsetsCompat));
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and clearing here pairs with creation in onCreateView, so a recreated view
        // gets a new wrapper, and configuration changes between views are skipped.
        EraseButtonWrapper eraseButtonWrapper = this.buttonController;
        if (eraseButtonWrapper != null) {
            eraseButtonWrapper.release();
            this.buttonController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
