/*
 * Shows the erase-data confirmation page for one device and, after the user confirms and passes
 * account verification, sends an erase command through DeviceViewModel. onCreate runs initView,
 * initData and initListeners in that order, because initView creates the list and adapter that
 * initData fills. Tapping next starts verification. A success token is added to eraseParams as
 * "actionTicket" and the command is sent. The result callback refreshes the device, returns
 * RESULT_OK to the caller and closes the page. The launching intent must carry both the parameter
 * map and the device info extras.
 */
package com.oplus.findphone.client.erasedata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.FindMyPhoneApplication;
import com.oplus.base.BaseActivity;
import com.oplus.common.account.AccountVerifyHelper;
import com.oplus.common.statistics.EventReporter;
import find.log.LogUtil2;
import com.oplus.common.utils.StatusBarColorUtil;
import com.oplus.common.utils.ToastUtil;
import com.oplus.common.utils.ToolbarUtil;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.adapter.PelleTiaAdapter;
import com.oplus.findphone.client.adapter.PelleTiaItem;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.instruct.findphone.common.InstructSendState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EraseDataActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EraseDataActivity";

    private NearToolbar toolbar;
    private ImageView deviceImage;
    private NearButton nextButton;
    private TextView deviceNameView;
    private RecyclerView descriptionList;

    private PelleTiaAdapter adapter;
    /**
     * Backing list handed to the adapter; initData appends to it and then notifies the adapter.
     */
    private List<PelleTiaItem> items;

    /**
     * Parameter map received from the caller; the verification token is put into it in place
     * before it is sent.
     */
    private Map<String, Object> eraseParams;

    private int deviceType;
    /**
     * Holds deviceInfo.onlineStatus; the value 1 selects the online device image.
     */
    private int deviceCategory;
    private InstructSendState instructState;
    private DeviceViewModel viewModel;
    private String deviceModel;
    private DeviceInfoNew deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_data);
        initView();
        initData();
        initListeners();
        EventReporter.report(TrackEvents.eraseDataPageShow());
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        deviceImage = findViewById(R.id.iv_erase_data_mode_device_img);
        deviceNameView = findViewById(R.id.tv_erase_data_device_name);
        descriptionList = findViewById(R.id.rv_erase_data_device_description);
        nextButton = findViewById(R.id.nbt_erase_datak_mode_next);

        items = new ArrayList<PelleTiaItem>();
        adapter = new PelleTiaAdapter(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        descriptionList.setLayoutManager(layoutManager);
        descriptionList.setAdapter(adapter);

        // NewInstanceFactory builds the view model with its no-argument constructor, and the
        // provider scopes it to this activity.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DeviceViewModel.class);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // Both extras are required: a missing device info fails when its fields are read below,
        // and a missing map fails at the account_name lookup.
        eraseParams = (Map<String, Object>) getIntent().getSerializableExtra(
                "erase_data_params");
        deviceInfo = getIntent().getParcelableExtra("erase_data_deviceinfo");
        deviceType = deviceInfo.deviceType;
        deviceModel = deviceInfo.model;
        deviceCategory = deviceInfo.onlineStatus;

        // The account name is formatted into the activation-lock row text; a value that is not a
        // String would throw ClassCastException here.
        String accountName = (String) eraseParams.get("account_name");

        PelleTiaItem model = new PelleTiaItem();
        model.setIconRes(R.drawable.ic_erase_mode_erase_data);
        model.setTitle(getString(R.string.erase_data_page_erase_title));
        model.setContent(getString(R.string.erase_data_page_erase_content));
        items.add(model);

        PelleTiaItem modeLock = new PelleTiaItem();
        modeLock.setIconRes(R.drawable.ic_erase_mode_activation_lock);
        modeLock.setTitle(getString(R.string.erase_data_page_activation_lock_title));
        modeLock.setContent(getString(R.string.erase_data_page_activation_lock_content,accountName));
        items.add(modeLock);
        // Rows are added after the adapter was attached in initView, so the adapter must be told
        // the data changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ToolbarUtil.setup(toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.erase_data_page_erase_title,true);
        StatusBarColorUtil.setStatusBarColor(this, R.color.app_main_bg);
        if (deviceInfo != null) {
            deviceNameView.setText(deviceInfo.deviceName);
        }
        // Online status 1 uses the online image set and any other value uses the offline set.
        if (1 == deviceCategory) {
            showOnlineImage();
        } else {
            showOfflineImage();
        }
    }

    private void initListeners() {
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nbt_erase_datak_mode_next) {
            EventReporter.report(TrackEvents.eraseDataNextClick());
            startAccountVerify();
        }
    }

    private void startAccountVerify() {
        try {
            // The application context runs verification and also backs the toasts shown in the
            // callbacks.
            Context context = FindMyPhoneApplication.getAppContext();
            // Only onVerifySuccess goes on to the erase command. The failure, cancel and
            // invalid-token paths only report, leaving the page open for another try.
            AccountVerifyHelper.getInstance().startVerify(context, false, true, "1003", new AccountVerifyHelper.VerifyCallback() {
                @Override
                public void onVerifySuccess(String token) {
                    sendActionTicket(token);
                }

                @Override
                public void onVerifyFail(String failCode, String failMessage) {
                    // A null or empty message shows no toast, but the failure is still reported.
                    if (!TextUtils.isEmpty(failMessage)) {
                        ToastUtil.show(context, failMessage);
                    }
                    EventReporter.report(TrackEvents.eraseDataResult("onVerifyFail failMessage " + failMessage));
                }

                @Override
                public void onVerifyCancel() {
                    LogUtil2.d(TAG, "onVerifyCancel");
                    EventReporter.report(TrackEvents.eraseDataResult("earse onVerifyCancel"));
                }

                @Override
                public void onTokenInvalid() {
                    ToastUtil.show(context, R.string.command_verify_failed);
                    EventReporter.report(TrackEvents.eraseDataResult("onTokenInvalid"));
                }
            });
        }catch (Exception e){
            LogUtil2.error(TAG, "startOperateVerifyInSDK happen an e=" + e);
        }
    }

    private void sendActionTicket(String token) {
        // Changes the map from the intent, so the token travels with the other parameters to
        // sendEraseCommand.
        eraseParams.put("actionTicket", token);
        viewModel.sendEraseCommand(eraseParams, this::handleEraseResult);
    }

    /**
     * Called back by sendEraseCommand with the outcome of the command.
     */
    private void handleEraseResult(boolean isSuccess) {
        LogUtil2.d(TAG, "handleCommandErase isSuccess = " + isSuccess);
        if (isSuccess) {
            instructState = InstructSendState.SEND_SUCCESS;
            EventReporter.report(TrackEvents.eraseDataResult("success"));
        } else {
            EventReporter.report(TrackEvents.eraseDataResult("postInstruction fail"));
        }
        // Success and failure both refresh the device and finish with RESULT_OK and
        // erase_data_finish_data set to true. The result intent is the same either way; only the
        // reported event and instructState differ.
        viewModel.refreshDevice(deviceInfo);
        Intent intent = new Intent();
        intent.putExtra("erase_data_finish_data", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showOfflineImage() {
        // deviceType 3 uses the pad image whatever the model; otherwise model "PEUM00" uses the
        // fold image and every other model uses the phone image.
        if (deviceType == 3) {
            deviceImage.setImageResource(R.drawable.ic_lost_mode_pad_offline);
        } else {
            if ("PEUM00".equals(deviceModel)) {
                deviceImage.setImageResource(R.drawable.ic_lost_mode_fold_offline);
            } else {
                deviceImage.setImageResource(R.drawable.ic_lost_mode_phone_offline);
            }
        }
    }

    private void showOnlineImage() {
        // Same type and model checks as showOfflineImage, using the online drawables.
        if (deviceType == 3) {
            deviceImage.setImageResource(R.drawable.ic_lost_mode_pad_online);
        } else {
            if ("PEUM00".equals(deviceModel)) {
                deviceImage.setImageResource(R.drawable.ic_lost_mode_fold_online);
            } else {
                deviceImage.setImageResource(R.drawable.ic_lost_mode_phone_online);
            }
        }
    }

}
