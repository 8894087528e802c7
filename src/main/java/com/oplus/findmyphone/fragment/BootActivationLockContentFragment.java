package com.oplus.findmyphone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.usercenter.sdk.findphoneverify.view.UCBootRegAccountVerifyView;

import app.pincode.VerifyLimiter;
import app.pincode.VerifyModeHelper;
import app.result.Result2;
import app.screenunlock.ScreenUnlockInfo;
import app.thread.Scheduler2;
import dordevan.DordeVanWrapper;
import find.log.LogUtil2;

/**
 * The content of the setup wizard's activation-lock page (written from its caller BootVerifyPasswordPage):
 * the account bound to this phone (its SSOID from the secure storage) and the account's password form
 * (UCBootRegAccountVerifyView, which asks the account server); the page's listener gets each password change
 * and the check's result with its ticket. The page shows the guide's question title and a failed check here.
 * While the secure storage still takes the old lock-screen credential (VerifyLimiter), an entry offers that
 * way instead: its verify page (VerifyModeHelper) answers the page with request code 2000.
 */
public class BootActivationLockContentFragment extends Fragment
        implements UCBootRegAccountVerifyView.BootVerifyPasswordCallBack {

    private static final String TAG = "BootActivationLockContentFragment";
    private static final int REQUEST_CREDENTIAL = 2000;

    public interface OnVerifyListener {
        void onPasswordChanged(Editable editable);

        void onVerifyPasswordResult(boolean success, boolean netError, String ticketNo);
    }

    private OnVerifyListener onVerifyListener;
    private UCBootRegAccountVerifyView verifyView;
    private TextView accountText;
    private TextView questionTitle;
    private TextView failedText;
    private TextView credentialEntry;
    private String pendingQuestionTitle;
    private boolean credentialEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_boot_activation_lock, container, false);
        accountText = root.findViewById(R.id.boot_lock_account);
        questionTitle = root.findViewById(R.id.boot_lock_question);
        failedText = root.findViewById(R.id.boot_lock_failed);
        credentialEntry = root.findViewById(R.id.boot_lock_credential);
        credentialEntry.setEnabled(credentialEnabled);
        credentialEntry.setOnClickListener(v -> requireActivity().startActivityForResult(
                VerifyModeHelper.createIntent(requireActivity(), VerifyLimiter.getCredentialType()), REQUEST_CREDENTIAL));
        verifyView = root.findViewById(R.id.boot_lock_verify_view);
        verifyView.setBootVerifyPasswordCallBack(this);
        if (pendingQuestionTitle != null) {
            setQuestionTitle(pendingQuestionTitle);
        }
        loadAccount(root.getContext().getApplicationContext());
        return root;
    }

    // The bound account's SSOID lies in the secure storage: read it in the background, then the form asks
    // the account server for the account's name. The storage also says whether the credential may be tried.
    private void loadAccount(Context context) {
        Scheduler2.postBackground(() -> {
            VerifyLimiter.initRpmbState(ScreenUnlockInfo.fromInfo(DordeVanWrapper.getRpmbScreenUnlockInfo(context)));
            boolean canVerify = VerifyLimiter.canVerify();
            Scheduler2.postMain(() -> {
                if (credentialEntry != null) {
                    credentialEntry.setVisibility(canVerify ? View.VISIBLE : View.GONE);
                }
            });
            Result2<String> ssoid = FindRpmbApi.getSSOID(context);
            if (Result2.isFailure(ssoid) || TextUtils.isEmpty(ssoid.getData())) {
                LogUtil2.logWarn(TAG, "loadAccount no ssoid: " + ssoid.getMessage());
                return;
            }
            Scheduler2.postMain(() -> {
                if (verifyView != null) {
                    verifyView.setSSOID(ssoid.getData());
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (verifyView != null) {
            verifyView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (verifyView != null) {
            verifyView.onPause(requireContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (verifyView != null) {
            verifyView.onDestroy();
            verifyView = null;
        }
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        this.onVerifyListener = listener;
    }

    /** Checks the typed password with the account server; the result reaches the listener. */
    public void startVerify(String from) {
        LogUtil2.logDebug(TAG, "startVerify " + from);
        if (verifyView == null) {
            return;
        }
        failedText.setVisibility(View.GONE);
        if (verifyView.isLoginElementValid()) {
            verifyView.onClick(verifyView);
        }
    }

    public void showVerifyFailed() {
        if (failedText != null) {
            failedText.setVisibility(View.VISIBLE);
        }
    }

    public void setQuestionTitle(String title) {
        if (questionTitle == null) {
            pendingQuestionTitle = title;
            return;
        }
        questionTitle.setText(title);
        questionTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Whether the lock-screen credential may still be offered instead of the password. */
    public void setCredentialEnabled(boolean enabled) {
        credentialEnabled = enabled;
        if (credentialEntry != null) {
            credentialEntry.setEnabled(enabled);
        }
    }

    @Override
    public void onVerifyPasswordResult(boolean success, boolean netError, String ticketNo) {
        if (onVerifyListener != null) {
            onVerifyListener.onVerifyPasswordResult(success, netError, ticketNo);
        }
    }

    @Override
    public void onAccountNameChange(String accountName) {
        if (accountText != null) {
            accountText.setText(getString(R.string.boot_lock_account, accountName));
        }
    }

    @Override
    public void afterPasswordTextChanged(Editable s) {
        if (onVerifyListener != null) {
            onVerifyListener.onPasswordChanged(s);
        }
    }
}
