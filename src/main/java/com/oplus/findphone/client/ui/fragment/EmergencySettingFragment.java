/*
 * Shows and edits, for one device, the emergency email, the emergency contacts, a notification
 * phone number and an online-remind switch. Device data comes from the fragment arguments. Email,
 * contacts and number come from an activity-scoped EmergencyViewModel whose LiveData is observed
 * from onViewCreated and re-queried on every onResume. onCreatePreferences must bind the
 * preference fields before that observer runs, because its callbacks write into them. The switch
 * state lives in KvUtil under the switch key. Network calls run through Scheduler2 on a background
 * thread, and their results are posted back to the main thread before touching views.
 */
package com.oplus.findphone.client.ui.fragment;

import app.prefs.KvUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import app.net.request.DeviceOnlineRemindRequest;

import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.coloros.galvetro.trace.FindTraceManager;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.edittext.COUIInputView;
import com.garberex.appcompat.preference.COUIPagerFooterPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUIPreferenceWithAppbarFragment;
import com.garberex.appcompat.preference.COUISwitchLoadingPreference;
import com.oplus.common.utils.PhoneUtils;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ViewModel.EmergencyViewModel;
import com.oplus.findphone.client.device.AccountContacts;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.COUIRefreshPreference;

import app.accountlinks.AccountWebLinks;

import find.log.LogUtil2;

import java.util.List;

import kotlin.Pair;

import app.tracking2.NotificationLogs;

import app.util2.ToastUtil;
import app.util2.NetworkUtil;

import app.model2.QueryEmergencyContactResponse;

import app.thread.Scheduler2;

/**
 * 失联紧急人设置页面
 */
public class EmergencySettingFragment extends COUIPreferenceWithAppbarFragment implements Preference.OnPreferenceClickListener {
    /**
     * Keys looked up in the screen's XML resource, except EMERGENCY_KEY, which is given to the
     * contact-entry row built in updateEmergencyContacts; ONLINE_REMIND_SWITCH_KEY also serves as
     * the KvUtil key for the persisted switch value.
     */
    private static final String EMAIL_CONTENT_KEY = "pref_key_email_content";
    private static final String OPEN_EMAIL_KEY = "pref_key_set_email";
    private static final String CHANGE_EMAIL_KEY = "pref_key_set_email_parent";
    private static final String EMERGENCY_KEY = "pref_key_set_emergency";
    private static final String EMERGENCY_PARENT_KEY = "pref_key_set_emergency_parent";
    private static final String PHONE_NUMBER_KEY = "pref_key_phonenumber";
    private static final String PHONE_NUMBER_SET_KEY = "pref_key_set_phonenumber";
    // 在线通知的总开关
    private static final String ONLINE_REMIND_SWITCH_KEY = "pref_key_online_remind_switch";
    private static final String TAG = "EmergencySettingFragment";
    // 设备信息的数据key
    private static final String DEVICE_DETAIL_KEY = "device_detail";
    /**
     * Preference fields stay null until onCreatePreferences binds them, and stay null if it
     * returns early for lack of a context.
     */
    public COUIPagerFooterPreference mEmailContentPreference;
    public COUIPreferenceCategory mChangeEmailPrefCategory;
    public COUIPreferenceCategory mSetEmergencyPrefCategory;
    public COUIRefreshPreference mOpenEmailPreference;
    public COUIRefreshPreference mPhoneNumberPreference;
    public COUIRefreshPreference mChangePhoneNumberPreference;

    // 当前设备的信息
    public volatile DeviceDetail mDeviceDetail;
    // 在线提醒手机号管理弹窗
    public AlertDialog mPhoneNumberDialog = null;
    // 在线提醒手机的总开关按钮
    public COUISwitchLoadingPreference mOnlineRemindSwitchPref;
    // 邮箱、紧急联系人数据
    public EmergencyViewModel mViewModel;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The resource must be inflated before any findPreference call, or every lookup returns
        // null.
        addPreferencesFromResource(R.xml.emergency_setting_preferences);
        Context context = getContext();
        if (context == null) {
            LogUtil2.debug(TAG, "onCreatePreferences getActivity = null ");
            return;
        }
        // getDeviceDetail never returns null, and it can write the switch value to KvUtil, so it
        // has to run before initOnlineRemindSwitchPref reads that value.
        mDeviceDetail = getDeviceDetail(getArguments());
        mEmailContentPreference = findPreference(EMAIL_CONTENT_KEY);
        mOpenEmailPreference = findPreference(OPEN_EMAIL_KEY);
        mOpenEmailPreference.setShowIcon(false);
        mOpenEmailPreference.setTitleColor(context.getColor(R.color.opened_email_text_color));

        mChangeEmailPrefCategory = findPreference(CHANGE_EMAIL_KEY);
        mSetEmergencyPrefCategory = findPreference(EMERGENCY_PARENT_KEY);
        mPhoneNumberPreference = findPreference(PHONE_NUMBER_KEY);
        mPhoneNumberPreference.setShowIcon(false);
        mChangePhoneNumberPreference = findPreference(PHONE_NUMBER_SET_KEY);
        mChangePhoneNumberPreference.setShowIcon(false);
        mChangePhoneNumberPreference.setTitleColor(context.getColor(R.color.opened_email_text_color));
        LogUtil2.debug(TAG, "onCreatePreferences, mDeviceDetail = " + mDeviceDetail);

        // 初始化在线提醒开关
        initOnlineRemindSwitchPref();

        // Only OPEN_EMAIL_KEY and PHONE_NUMBER_SET_KEY have cases in onPreferenceClick; clicks on
        // the email content row fall through to the default branch.
        mEmailContentPreference.setOnPreferenceClickListener(this);
        mOpenEmailPreference.setOnPreferenceClickListener(this);
        mChangePhoneNumberPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOnlineRemindSwitchPref != null) {
            // The switch listener refers back to this fragment, so it is removed along with the
            // view; onStopLoading() checks for the null field set here.
            mOnlineRemindSwitchPref.setOnLoadingStateChangedListener(null);
            mOnlineRemindSwitchPref = null;
        }
    }

    @Override
    public String getTitle() {
        // requireActivity throws if the fragment is detached, so the title is only valid while
        // attached.
        return requireActivity().getTitle().toString();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A click inside the debounce window is reported as handled so nothing else reacts to it.
        if (CommonUtilities.isDebounced()) {
            LogUtil2.debug(TAG, "onPreferenceClick double click");
            return true;
        }
        String key = preference.getKey();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil2.debug(TAG, "onPreferenceClick getActivity ==null");
            return false;
        }
        switch (key) {
            //打开邮箱、更换邮箱
            case OPEN_EMAIL_KEY:
                // Opens the change flow when an email is already bound and the bind flow
                // otherwise.
                boolean changeEmail = !TextUtils.isEmpty(mViewModel.getEmergencyEmail());
                AccountWebLinks.getDefault().openEmailBinding(activity, changeEmail);
                break;
            case EMERGENCY_KEY:
                AccountWebLinks.getDefault().openNewContacts(activity);
                break;
            case PHONE_NUMBER_SET_KEY:
                // The dialog reads the current LiveData value, so it prefills the number only once
                // a query has delivered data.
                showPhoneNumberDialog(activity);
                break;
            default:
                break;
        }
        // Returning false leaves the click unconsumed for the preference's own handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mViewModel is null until onViewCreated; re-querying on each resume lets the observer
        // refresh the rows after the user returns from an account web page.
        if (mViewModel != null) {
            mViewModel.requestEmailAndEmergency(mDeviceDetail);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreatePreferences because the observer needs
        // getViewLifecycleOwner, which exists only once the view does.
        initViewModel();
    }

    /**
     * 解析传递过来的设备信息
     *
     * @param bundle 设备信息
     */
    public final DeviceDetail getDeviceDetail(Bundle bundle) {
        // Falls back to a fresh object, so callers never see null; with a null bundle only
        // deviceId is set, to an empty string.
        DeviceDetail deviceDetail = new DeviceDetail();
        if (null == bundle) {
            LogUtil2.error(TAG, "getDeviceDetail error, bundle is null");
            deviceDetail.deviceId = "";
            return deviceDetail;
        }
        // Any failure, such as a ClassCastException or a NumberFormatException from a non-numeric
        // deviceType, is logged, and the partly filled default object is returned.
        try {
            DeviceDetail data = (DeviceDetail) bundle.getParcelable(DEVICE_DETAIL_KEY);
            if (data != null) {
                deviceDetail = data;
            } else {
                // Without a parcelable, loose string extras are used; for example deviceId "abc",
                // deviceType "3" and onlineSwitch "true" give deviceId abc, type 3 and a stored
                // switch value of true.
                deviceDetail.deviceId = bundle.getString("deviceId", "");
                deviceDetail.deviceType = Integer.valueOf(bundle.getString("deviceType", "0"));
                String onlineRemindStatus = bundle.getString("onlineSwitch", "");
                // An empty or absent onlineSwitch leaves KvUtil as it was, so the last persisted
                // state still applies; Boolean.valueOf yields true only for "true", ignoring case.
                if (!TextUtils.isEmpty(onlineRemindStatus)) {
                    deviceDetail.onlineRemindStatus = Boolean.valueOf(onlineRemindStatus);
                    KvUtil.putBoolean(ONLINE_REMIND_SWITCH_KEY,
                            deviceDetail.onlineRemindStatus);
                }
                LogUtil2.debug(TAG, "getDeviceDetail from h5");
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getDeviceDetail error, e = " + e);
        }
        return deviceDetail;
    }

    // 初始化在线提醒开关
    public final void initOnlineRemindSwitchPref() {
        mOnlineRemindSwitchPref = findPreference(ONLINE_REMIND_SWITCH_KEY);
        if (mOnlineRemindSwitchPref == null) {
            LogUtil2.debug(TAG, "initOnlineRemindSwitchPref mOnlineRemindSwitchPref is null");
            return;
        }
        Context context = getActivity();
        if (context == null) {
            LogUtil2.debug(TAG, "initOnlineRemindSwitchPref mAppContext is null");
            return;
        }
        // The switch starts from the persisted value, false if nothing was ever stored.
        boolean fullSwitch = KvUtil.getBoolean(ONLINE_REMIND_SWITCH_KEY,
                false);
        LogUtil2.debug(TAG, "initFindFunctionPreference fullSwitch = " + fullSwitch);
        mOnlineRemindSwitchPref.setChecked(fullSwitch);

        // onStartLoading decides whether a toggle may go ahead and sends the request;
        // onStopLoading then makes the checked state match the persisted value.
        mOnlineRemindSwitchPref.setOnLoadingStateChangedListener(new COUISwitch.OnLoadingStateChangedListener() {
            @Override
            public void onStartLoading() {
                // Without a usable network the toggle is abandoned at once and the switch stops
                // loading.
                if (!NetworkUtil.isValidWifiOrMobile(context.getApplicationContext())) {
                    ToastUtil.showShortToast(context.getApplicationContext(),
                            context.getString(R.string.network_unstable));
                    applySwitchLoadingState(mOnlineRemindSwitchPref, false);
                    return;
                }

                // The target state comes from the stored value rather than the switch's visual
                // state: stored false gives open true and an "add" request.
                boolean preValue = KvUtil.getBoolean(ONLINE_REMIND_SWITCH_KEY, false);
                boolean open = !preValue;
                LogUtil2.debug(TAG, "toggle OnlineRemindSwitchPref lastState = " + preValue);

                QueryEmergencyContactResponse emergencyList =
                        mViewModel.getEmergencyLiveData().getValue();
                // The flag is true when no response has arrived yet or the response reports no
                // usable contact; only turning the switch on is blocked by it, and turning it off
                // always proceeds.
                boolean emergencyContact = !(emergencyList != null && emergencyList.isContactAvailable());
                if (open && emergencyContact) {
                    LogUtil2.debug(TAG, "not set email or emergency contact");
                    ToastUtil.showShortToastResId(context, R.string.setting_online_alert_tips);
                    applySwitchLoadingState(mOnlineRemindSwitchPref, false);
                    return;
                }
                // The application context is passed because the request runs later on a background
                // thread.
                requestOnlineRemind(context.getApplicationContext(), open);
            }

            @Override
            public void onStopLoading() {
                // onDestroyView clears the field, so a late callback after the view is gone does
                // nothing.
                if (mOnlineRemindSwitchPref == null) {
                    LogUtil2.info(TAG, "mOnlineRemindSwitchPref is null");
                    return;
                }
                // The stored value decides the final checked state; since KvUtil changes only
                // after a "yes" from the server, a refused toggle ends showing the previous state.
                boolean value = KvUtil.getBoolean(ONLINE_REMIND_SWITCH_KEY, false);
                LogUtil2.info(TAG, "mOnlineRemindSwitchPref, stopLoading value = " + value
                        + " isChecked=" + mOnlineRemindSwitchPref.isChecked());
                if (value) {
                    if (!mOnlineRemindSwitchPref.isChecked()) {
                        mOnlineRemindSwitchPref.setChecked(true);
                    }
                } else {
                    if (mOnlineRemindSwitchPref.isChecked()) {
                        mOnlineRemindSwitchPref.setChecked(false);
                    }
                }
            }
        });
    }

    // 初始化联系人
    public final void initViewModel() {
        // Scoped to the activity, so fragments of the same activity share this instance;
        // NewInstanceFactory builds it with its no-argument constructor.
        mViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(EmergencyViewModel.class);
        // Observing with the view lifecycle removes the observer when the view is destroyed, so no
        // callback reaches cleared preference fields.
        mViewModel.getEmergencyLiveData().observe(getViewLifecycleOwner(),
                this::onEmergencyListChanged);
    }

    private void onEmergencyListChanged(QueryEmergencyContactResponse listData) {
        FragmentActivity context = getActivity();
        if (context == null) {
            LogUtil2.debug(TAG, "mEmergencyListData changed context is null");
            return;
        }
        // The three sections are refreshed in turn from the same response object.
        updateEmailPref(context, listData.email);
        updatePhoneNumberPref(listData.notifyNumber);
        updateEmergencyContacts(context, listData.emergencyContactList, listData.displayEmergencyContactList);
    }

    // 更新手机号码显示
    public final void updatePhoneNumberPref(String number) {
        // Null or empty hides the number row and the action reads as setting a number; for
        // "13800000000" the row shows it and the action title switches to the number-set text.
        if (TextUtils.isEmpty(number)) {
            mPhoneNumberPreference.setVisible(false);
            mChangePhoneNumberPreference.setTitle(R.string.set_notify_phone_number);
        } else {
            mPhoneNumberPreference.setVisible(true);
            mPhoneNumberPreference.setTitle(number);
            mChangePhoneNumberPreference.setTitle(R.string.phone_number_set);
        }
    }

    public final void updateEmailPref(Context context, String eml) {
        LogUtil2.debug(TAG, "updateEmail eml:" + eml);
        if (mChangeEmailPrefCategory != null) {
            int count = mChangeEmailPrefCategory.getPreferenceCount();
            if (count > 1) {
                for (int i = 0; i < count - 1; i++) {
                    Preference preference = mChangeEmailPrefCategory.getPreference(i);
                    mChangeEmailPrefCategory.removePreference(preference);
                }
            }
            // A null email adds no row, while an empty string still adds one with an empty title.
            if (eml != null) {
                Preference pref = new COUIPreference(context);
                pref.setTitle(eml);
                // Order 0 places the email row ahead of rows that keep a larger order in the
                // category.
                pref.setOrder(0);
                mChangeEmailPrefCategory.addPreference(pref);
            }
        }
    }

    public final void updateEmergencyContacts(Context context, List<AccountContacts> contacts, boolean isDisplay) {
        LogUtil2.debug(TAG, "updateEmergency "
                + " contacts.size:" + (contacts == null ? 0 : contacts.size())
                + ", isDisplay = " + isDisplay);
        if (mSetEmergencyPrefCategory == null) {
            LogUtil2.warn(TAG, "updateEmergency error, mSetEmergencyPrefCategory is null.");
            return;
        }
        // When display is off the whole category is hidden and the contact list is ignored.
        if (!isDisplay) {
            mSetEmergencyPrefCategory.setVisible(false);
            return;
        }
        mSetEmergencyPrefCategory.setVisible(true);
        // The category is rebuilt from scratch each time, so repeated LiveData updates do not
        // duplicate rows.
        mSetEmergencyPrefCategory.removeAll();
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                // Contact rows have no key and no click listener, so clicking them does nothing in
                // onPreferenceClick.
                Preference preference = new COUIPreference(context);
                AccountContacts contact = contacts.get(i);
                LogUtil2.debug(TAG, "updateEmergency name:" + contact.getName() + ",phone:" + contact.getPhone());
                preference.setTitle(contact.getName());
                preference.setSummary(contact.getPhone());
                mSetEmergencyPrefCategory.addPreference(preference);
            }
        }
        // The entry row is always appended after the contacts, for example as the third row when
        // there are two contacts; its key routes clicks to the new-contacts page.
        COUIRefreshPreference preference = new COUIRefreshPreference(context);
        preference.setTitle(R.string.emergency_set);
        preference.setKey(EMERGENCY_KEY);
        preference.setShowIcon(false);
        preference.setTitleColor(context.getColor(R.color.opened_email_text_color));
        preference.setOnPreferenceClickListener(this);
        mSetEmergencyPrefCategory.addPreference(preference);
    }

    /**
     * Runs on the main thread, posted by processOnlineRemind after a successful request.
     */
    private void updateOnlineRemindSwitch(boolean switchValue) {
        updateOnlineRemindPref(mOnlineRemindSwitchPref, switchValue);
    }

    public final void updateOnlineRemindPref(COUISwitchLoadingPreference pref, boolean switchValue) {
        // When detached, nothing is persisted and the switch is left as it is.
        if (getActivity() == null) {
            LogUtil2.debug(TAG, "updateOnlineRemindPreference mAppContext is null");
            return;
        }
        if (pref == null) {
            LogUtil2.debug(TAG, "updateOnlineRemindPreference preference is null");
            return;
        }
        // The value is written before loading stops so that onStopLoading reads the new state.
        KvUtil.putBoolean(ONLINE_REMIND_SWITCH_KEY, switchValue);
        applySwitchLoadingState(pref, false);
    }

    public final void requestOnlineRemind(Context context, boolean open) {
        // The request is a network call, so it runs off the main thread.
        Scheduler2.postBackground(() -> processOnlineRemind(context, open));
    }

    private void processOnlineRemind(Context context, boolean open) {
        if (mDeviceDetail == null) {
            LogUtil2.warn(TAG, "processOnlineRemind error, mDeviceDetail is null");
            return;
        }
        final String result = new DeviceOnlineRemindRequest()
                .getRemindInfo(context, mDeviceDetail.deviceId, open ? "add" : "cancel");
        LogUtil2.debug(TAG, "getRemindInfo open:" + open + ",result:" + result);
        // Only the exact result "yes" counts as success; any other result, including null, leaves
        // the stored value unchanged.
        if ("yes".equals(result)) {
            Scheduler2.postMain(() -> updateOnlineRemindSwitch(open));
        }
    }

    // 设置手机号Dialog
    public final void showPhoneNumberDialog(Activity activity) {
        // A number is prefilled only when a response has already been delivered; otherwise
        // notifyNumber stays null.
        QueryEmergencyContactResponse contactData = mViewModel.getEmergencyLiveData().getValue();
        String notifyNumber = contactData != null ? contactData.notifyNumber : null;
        FindCommonDialogHelper.CloudAlertDialogBuilder mutableDialog =
                FindCommonDialogHelper.factory.createAlertDialogBuilder(activity,
                        R.style.CloudAlertDialog_Always_Light);
        // An empty number means add mode, which picks the title and the trace label "set";
        // otherwise the label is "change".
        boolean addPhoneNumber = TextUtils.isEmpty(notifyNumber);
        mutableDialog.setTitle(addPhoneNumber ? R.string.set_notify_phone_number : R.string.phone_number_set);
        mutableDialog.setView(R.layout.dialog_notify_phone_number);
        FindTraceManager.Companion.getInstance().upload(addPhoneNumber
                ? NotificationLogs.buildSetNotifyMobileClick("set")
                : NotificationLogs.buildSetNotifyMobileClick("change"));

        mutableDialog.setDefaultButtons(false);
        mutableDialog.setNegativeButton(R.string.find_common_cancel,
                EmergencySettingFragment::dismissDialog);

        // The number is checked on confirm: an invalid entry shows error text, and a valid one
        // dismisses the dialog before the upload starts.
        mutableDialog.setPositiveButton(R.string.find_common_confirm, (dialog, which) -> {
            if (mPhoneNumberDialog == null) {
                return;
            }
            COUIInputView view = mPhoneNumberDialog.findViewById(R.id.couiInputView);
            if (view == null) {
                return;
            }
            String phoneNumber = view.getEditText().getText().toString();
            if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
                view.setErrorText(getString(R.string.dialog_input_correct_phone_number));
            } else {
                LogUtil2.debug(TAG, "dialog click confirm");
                dialog.dismiss();
                uploadPhoneNumber(activity, addPhoneNumber, phoneNumber);
            }
        });
        // The input view and the positive button can only be looked up after show() has built the
        // dialog.
        mPhoneNumberDialog = mutableDialog.show();
        COUIInputView inputView = mPhoneNumberDialog.findViewById(R.id.couiInputView);
        if (inputView != null && inputView.getEditText() != null) {
            // The watcher is attached before the prefill, so setText triggers it and the confirm
            // button starts disabled when there is no saved number.
            addPhoneNumberWatcher(mPhoneNumberDialog, inputView.getEditText());
            fillPhoneNumber(notifyNumber, inputView);
            focusPhoneInput(mPhoneNumberDialog, inputView.getEditText());
        }
    }

    /**
     * Static method used as the cancel button's listener; it only dismisses.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void focusPhoneInput(AlertDialog dialog, COUIEditText inputEt) {
        inputEt.requestFocus();
        // The dialog has already been shown, so it has a window; the keyboard is forced visible so
        // typing can start at once.
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public final void fillPhoneNumber(String phone, COUIInputView inputView) {
        inputView.getEditText().setText(phone);
    }

    // 输入框监听
    public final void addPhoneNumberWatcher(AlertDialog dialog, COUIEditText inputEt) {
        // The button is fetched once after show(); it is enabled whenever the field is non-empty,
        // and the format is only checked on click.
        Button confirm = dialog.getButton(Dialog.BUTTON_POSITIVE);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirm.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    // 上传手机号
    public final void uploadPhoneNumber(Activity activity, boolean addPhoneNumber, String phoneNumber) {
        // Empty input uploads nothing and shows no progress dialog.
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtil2.warn(TAG, "dialog dismiss, phoneNumber is empty");
            return;
        }
        // The loading dialog cannot be cancelled, which blocks the page until onUploadNotifyResult
        // dismisses it on the main thread.
        AlertDialog progress = FindCommonDialogHelper.factory
                .createLoadingDialogBuilder(activity)
                .setCancelable(false)
                .show();

        // 调用上传手机号接口
        Scheduler2.postBackground(() ->
                uploadNotifyPhoneNumber(phoneNumber, progress, addPhoneNumber, activity));
    }

    /**
     * Passing true disables the preference; every caller here passes false, so it stays enabled
     * while loading stops.
     */
    public final void applySwitchLoadingState(COUISwitchLoadingPreference pref, boolean enable) {
        if (pref != null) {
            pref.setEnabled(!enable);
            pref.stopLoading();
        }
    }

    private void uploadNotifyPhoneNumber(String phoneNumber, AlertDialog progressDialog,
                                         boolean addPhoneNumber, Activity activity) {
        if (mDeviceDetail == null) {
            LogUtil2.error(TAG, "UploadNotifyPhoneNumber error, mDeviceDetail is null.");
            return;
        }
        // Runs on the background thread; the pair's first value is compared against 200 as a
        // status code when the result is handled.
        Pair<Integer, String> resultPair = mViewModel.uploadNotifyPhoneNumber(
                phoneNumber, mDeviceDetail.deviceId,
                mDeviceDetail.deviceType);
        // The result is posted to the main thread because it dismisses a dialog, shows toasts and
        // updates preferences.
        Scheduler2.postMain(() ->
                onUploadNotifyResult(progressDialog, addPhoneNumber, resultPair, activity, phoneNumber));
    }

    private void onUploadNotifyResult(AlertDialog progressDialog,
                                      boolean addPhoneNumber,
                                      Pair<Integer, String> resultPair,
                                      Activity activity,
                                      String phoneNumber) {
        // The loading dialog is closed first, on success and on failure alike.
        progressDialog.dismiss();

        String setResult = addPhoneNumber ? "set" : "change";
        // Only a non-null pair with status 200 counts as success; the number row updates at once,
        // and the re-query later refreshes the other rows through the observer.
        if (resultPair != null && (int) resultPair.getFirst() == 200) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.success_upload_notify_phone_number));
            updatePhoneNumberPref(phoneNumber);
            if (mViewModel != null) {
                mViewModel.requestEmailAndEmergency(mDeviceDetail);
            }
            FindTraceManager.Companion.getInstance().upload(NotificationLogs.buildNotifyMobileDialogClick(setResult, "success"));
        } else {
            ToastUtil.showShortToast(activity, activity.getString(R.string.fail_upload_notify_phone_number));
            // Failure is traced with the status code as text, for example "500", or with "fail"
            // when no pair was returned.
            FindTraceManager.Companion.getInstance().upload(NotificationLogs.buildNotifyMobileDialogClick(setResult,
                    resultPair != null ? resultPair.getFirst() + "" : "fail"));
        }
    }
}
