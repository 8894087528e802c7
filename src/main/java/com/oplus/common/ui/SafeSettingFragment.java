/*
 * Shows the security settings screen with four entries: shutdown password verification, data
 * backup, emergency contact and email address. onCreatePreferences binds the entries, sets default
 * labels, creates the view model and helper, and reads the shutdown verification state. On each
 * resume the server settings are queried on a background thread and pushed into three view model
 * flags. Observers registered in onViewCreated turn those flags into labels and 0/1 state fields,
 * and the state fields feed the click traces. Clicks open password verification, cloud backup
 * settings or account web pages, or NetErrorActivity when there is no network.
 */
package com.oplus.common.ui;

import app.prefs.KvUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import app.net.request.SecuritySettingsRequest;

import com.coloros.findmyphone.R;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUIPreferenceWithAppbarFragment;
import com.oplus.common.utils.ShutdownVerifyPwdHelper;
import com.oplus.findphone.client.ViewModel.ShutdownVerifyPwdViewModel;
import com.oplus.findphone.client.util.CommonUtilities;

import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import tracking.TrackIds;

import app.util2.ColorOsVersion;
import app.util2.NetworkUtil;

import app.model2.SecuritySettingsResponse;

import trace.report.TraceReporter;

import app.accountlinks.AccountWebLinks;

import app.thread.Scheduler2;

public class SafeSettingFragment extends COUIPreferenceWithAppbarFragment implements Preference.OnPreferenceClickListener {
    private static final String TAG = "SafeSettingFragment";
    public COUIPreferenceCategory shutdownPasswordCategory;
    public COUIJumpPreference shutdownPasswordPreference;
    public COUIJumpPreference backupDataPreference;
    public COUIJumpPreference emergencyContactPreference;
    public COUIJumpPreference emailAddressPreference;
    public ShutdownVerifyPwdHelper verifyPwdHelper;
    public ShutdownVerifyPwdViewModel viewModel;
    /**
     * These two values are written under key_safe_shutdown_verify_pwd. stateOff (0) is stored when
     * verification is on, and updateSettingSummary counts that value as enabled.
     */
    public int stateOff = 0;
    public int stateOn = 1;
    /**
     * emergencyState, backupState and emailState are 1 or 0 and are set by the flag observers.
     * Until the first flag arrives they stay at their initial 0.
     */
    public int emergencyState;
    public int backupState;
    public int emailState;
    /**
     * Comma-joined lists of item names built by updateSettingSummary for the page-view trace; each
     * stays empty when its list has no items.
     */
    public String summaryEnabled = "";
    public String summaryDisabled = "";
    public List<String> enabledItems = new ArrayList<>();
    public List<String> disabledItems = new ArrayList<>();

    @Override
    public String getTitle() {
        // requireActivity throws if the fragment is not attached, so the title is only available
        // while it is attached.
        return requireActivity().getTitle().toString();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.xml_preferences_safe);
        // Returning here leaves every preference field, the view model and the helper unset.
        if (getActivity() == null) {
            LogUtil2.logDebug(TAG, "onCreatePreferences getActivity = null ");
            return;
        }

        // The casts depend on these keys existing in xml_preferences_safe with the matching
        // preference types.
        shutdownPasswordCategory = (COUIPreferenceCategory) findPreference("pref_key_shutdown_password_verification_category");
        shutdownPasswordPreference = (COUIJumpPreference) findPreference("pref_key_shutdown_password_verification");
        backupDataPreference = (COUIJumpPreference) findPreference("pref_key_backup_data");
        emergencyContactPreference = (COUIJumpPreference) findPreference("pref_key_emergency_contact");
        emailAddressPreference = (COUIJumpPreference) findPreference("pref_key_email_address");

        shutdownPasswordPreference.setOnPreferenceClickListener(this);
        backupDataPreference.setOnPreferenceClickListener(this);
        emergencyContactPreference.setOnPreferenceClickListener(this);
        emailAddressPreference.setOnPreferenceClickListener(this);

        // These placeholder labels show until initData and the flag observers replace them.
        shutdownPasswordPreference.setAssignment(getString(R.string.exception_notification_off));
        backupDataPreference.setAssignment(getString(R.string.exception_notification_off));
        emergencyContactPreference.setAssignment(getString(R.string.no_cpoied));
        emailAddressPreference.setAssignment(getString(R.string.add));

        // The view model must exist before the helper, which receives it, and before initData,
        // which calls the helper.
        viewModel = new ViewModelProvider(this).get(ShutdownVerifyPwdViewModel.class);

        verifyPwdHelper = new ShutdownVerifyPwdHelper(requireActivity(), this, viewModel);
        initData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The settings query runs off the main thread, and running it on every resume refreshes
        // the labels after the user returns from the backup or web pages.
        Scheduler2.postBackground(() -> {
            loadSafeSettingInfo();
        });
        
    }
    
    private void loadSafeSettingInfo(){
        SecuritySettingsRequest securitySettingsRequest = new SecuritySettingsRequest();
        SecuritySettingsResponse resp = securitySettingsRequest.querySecuritySettings("");
        // When either the view model or the response is missing, no flag is set, so the labels
        // keep their previous values.
        if (viewModel == null){
            LogUtil2.logDebug(TAG, "viewModel==null");
            return;
        }
        if (resp == null){
            LogUtil2.logDebug(TAG, "resp==null");
            return;
        }
        // Each server field goes to one flag: the backup switch to the result flag, emergency
        // contact to the checked flag and email to the pending flag. The observers in
        // onViewCreated map each flag back to its preference.
        viewModel.setResultFlag(resp.deviceFullBackupSwitch);
        viewModel.setCheckedFlag(resp.emergencyContact);
        viewModel.setPendingFlag(resp.email);
        updateSettingSummary(resp);
    }
    public final void updateSettingSummary(SecuritySettingsResponse resp) {
        // Both strings and both lists are reset on every call, so repeated resumes do not pile up
        // entries.
        summaryEnabled = "";
        summaryDisabled = "";
        enabledItems.clear();
        disabledItems.clear();

        if (ColorOsVersion.isColorOsSOrLater()) {
            // The shutdown item is only traced on ColorOS S or later. A stored stateOff, which is
            // also the default, counts as enabled.
            if (KvUtil.getInt("key_safe_shutdown_verify_pwd",stateOff) == stateOff) {
                enabledItems.add("关机验证");
            } else {
                disabledItems.add("关机验证");
            }
        }

        if (resp.deviceFullBackupSwitch) {
            enabledItems.add("备份数据");
        } else {
            disabledItems.add("备份数据");
        }

        if (resp.emergencyContact) {
            enabledItems.add("添加紧急联系人");
        } else {
            disabledItems.add("添加紧急联系人");
        }

        if (resp.email) {
            enabledItems.add("邮箱地址");
        } else {
            disabledItems.add("邮箱地址");
        }
        // Example: verification on, backup on, contact and email off give summaryEnabled
        // "关机验证,备份数据" and summaryDisabled "添加紧急联系人,邮箱地址".
        if (!enabledItems.isEmpty()) {
            summaryEnabled = String.join(",", enabledItems);
        }
        if (!disabledItems.isEmpty()) {
            summaryDisabled = String.join(",", disabledItems);
        }
        TraceReporter.reportTrace(TrackIds.buildSafeSetupView(summaryEnabled, summaryDisabled));
    }

    public final void initData() {
        if (requireActivity() == null) {
            return;
        }

        // State 1 shows the "on" label and stores stateOff, state 0 shows "off" and stores
        // stateOn, and any other value stores stateOff and hides the category.
        int status = verifyPwdHelper.getShutdownVerifyPwdState();
        if (status == 1) {
            shutdownPasswordCategory.setVisible(true);
            shutdownPasswordPreference.setAssignment(getString(R.string.exception_notification_on));
            KvUtil.putInt("key_safe_shutdown_verify_pwd", stateOff);
        } else if (status == 0) {
            shutdownPasswordCategory.setVisible(true);
            shutdownPasswordPreference.setAssignment(getString(R.string.exception_notification_off));
            KvUtil.putInt("key_safe_shutdown_verify_pwd", stateOn);
        } else {
            KvUtil.putInt("key_safe_shutdown_verify_pwd", stateOff);
            shutdownPasswordCategory.setVisible(false);
        }

        // This version check runs last, so on ColorOS S or later the category is shown and
        // otherwise hidden, whatever the state branch set above.
        if (ColorOsVersion.isColorOsSOrLater()) {
            shutdownPasswordCategory.setVisible(true);
        } else {
            shutdownPasswordCategory.setVisible(false);
        }
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // A debounced click returns true, so it counts as handled without any action.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.logDebug(TAG, "onPreferenceClick double click");
            return true;
        }
        String key = preference.getKey();
        Context context = getActivity();
        if (context == null) {
            LogUtil2.logDebug(TAG, "onPreferenceClick getActivity ==null");
            return false;
        }

        if (viewModel == null) {
            LogUtil2.logDebug(TAG, "onPreferenceClick viewModel ==null");
            return true;
        }

        // Each branch dispatches on the preference key set in onCreatePreferences.
        switch (key) {
            case "pref_key_shutdown_password_verification":
                // The helper starts the verification flow. The observer below applies the same
                // state-to-label and stored-value mapping as initData whenever the verify status
                // changes.
                verifyPwdHelper.checkShutdownVerifyPwd();
                viewModel.getVerifyStatus().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (integer == 1) {
                            shutdownPasswordCategory.setVisible(true);
                            shutdownPasswordPreference.setAssignment(getString(R.string.exception_notification_on));
                            KvUtil.putInt("key_safe_shutdown_verify_pwd", stateOff);
                        } else if (integer == 0) {
                            shutdownPasswordCategory.setVisible(true);
                            shutdownPasswordPreference.setAssignment(getString(R.string.exception_notification_off));
                            KvUtil.putInt("key_safe_shutdown_verify_pwd", stateOn);
                        } else {
                            shutdownPasswordCategory.setVisible(false);
                            KvUtil.putInt("key_safe_shutdown_verify_pwd", stateOff);
                        }
                    }
                });
                // The traced state is read from the helper right after the check is started, not
                // from the observer.
                TraceReporter.reportTrace(TrackIds.buildSafeSetupClick("关机验证", "" + verifyPwdHelper.getShutdownVerifyPwdState()));
                break;
            case "pref_key_backup_data":
                Intent intent2 = new Intent();
                try {
                    // An explicit package plus action target the cloud app's backup settings; a
                    // failed start, such as no matching activity, is only logged.
                    intent2.setPackage("com.heytap.cloud");
                    intent2.setAction("com.heytap.cloud.action.BACKUP_SETTING");
                    startActivity(intent2);
                    TraceReporter.reportTrace(TrackIds.buildSafeSetupClick("备份数据", "" + backupState));
                } catch (Exception e) {
                    LogUtil2.logError(TAG, "has exception=" + e);
                }
                break;
            case "pref_key_emergency_contact":
                Intent intent = new Intent(context, NetErrorActivity.class);
                intent.putExtra("no_net_title", context.getString(R.string.add_emergency_contact));
                // When offline, NetErrorActivity opens with the entry's title; otherwise the
                // account web page opens and the click is traced with the current state.
                if (!NetworkUtil.isValidWifiOrMobile(context)) {
                    startActivity(intent);
                } else {
                    AccountWebLinks.getDefault().openNewContacts(getActivity());
                    TraceReporter.reportTrace(TrackIds.buildSafeSetupClick("添加紧急联系人", "" + emergencyState));
                }
                break;
            case "pref_key_email_address":
                Intent intent3 = new Intent(context, NetErrorActivity.class);
                intent3.putExtra("no_net_title", context.getString(R.string.email_address));
                if (!NetworkUtil.isValidWifiOrMobile(context)) {
                    startActivity(intent3);
                } else {
                    // emailState == 1 tells the email page whether an address is already bound.
                    AccountWebLinks.getDefault().openEmailBinding(getActivity(), emailState == 1);
                    TraceReporter.reportTrace(TrackIds.buildSafeSetupClick("邮箱地址", "" + emailState));
                }
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed. Each
        // one sets its label and mirrors the flag as 1 or 0 in its state field.
        viewModel.getResultFlag().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    backupDataPreference.setAssignment(getString(R.string.exception_notification_on));
                } else {
                    backupDataPreference.setAssignment(getString(R.string.exception_notification_off));
                }
                backupState = aBoolean ? 1 : 0;
            }
        });

        viewModel.getCheckedFlag().observe(this.getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            emergencyContactPreference.setAssignment(getString(R.string.copied));
                        } else {
                            emergencyContactPreference.setAssignment(getString(R.string.no_cpoied));
                        }
                        emergencyState = aBoolean ? 1 : 0;
                    }
                });

        viewModel.getPendingFlag().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    emailAddressPreference.setAssignment(getString(R.string.email_bound));
                } else {
                    emailAddressPreference.setAssignment(getString(R.string.add));
                }
                emailState = aBoolean ? 1 : 0;
            }
        });
    }

}
