/*
 * Builds a page that describes what the mode does and then routes the user toward setting it up.
 * onCreate copies the intent extras into fields, initViews builds the layout and an empty list
 * adapter, and initDescriptionItems then fills that list and picks the device picture. The two
 * init calls must run in that order. The next button re-reads "lockVersion" from the extras on
 * each click. showLockDialog then uses screenLockStatus to choose between a confirm dialog that
 * opens LockModeSetPasswordActivity and a direct jump to LockModeSettingActivity.
 */
package com.oplus.findphone.client.lockmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.base.BaseActivity;
import com.oplus.common.track.EventReporter;
import find.log.LogUtil2;
import com.oplus.common.utils.StatusBarColorUtil;
import com.oplus.common.utils.ToolbarUtil;
import com.oplus.findphone.client.adapter.PelleTiaAdapter;
import com.oplus.findphone.client.adapter.PelleTiaItem;
import com.oplus.findphone.client.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class PelleTiaOpenActivity extends BaseActivity {
    private static final String TAG = "PelleTiaOpenActivity";
    private String deviceModel;
    private String deviceName;
    private List<PelleTiaItem> items;

    private PelleTiaAdapter adapter;

    private ImageView deviceImage;
    private TextView deviceNameView;
    private int onlineStatus;
    private int deviceType;

    private boolean initialized = false;
    // 是否需要展示一下加固版的内容
    private boolean needShowReinforce;
    /**
     * Starts at 1, the same default as the "need_show_pwd" extra. Values 1 and 2 both go through a
     * confirm dialog, with different hint texts; any other value skips the dialog.
     */
    private int screenLockStatus = 1;

    /**
     * Reset to null on every next click and reassigned only when a destination activity is
     * actually started.
     */
    private Intent setPasswordIntent;
    private HintDialog hintDialog;
    /**
     * Re-read on each next click and passed to whichever activity is launched; it stays 0 when the
     * extra is absent.
     */
    private int lockVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.d(TAG, "onCreate");
        Intent intent = getIntent();
        screenLockStatus = intent.getIntExtra("need_show_pwd", 1);
        needShowReinforce = intent.getBooleanExtra("need_show_reinforce", false);
        // A default of -1 for type and status matches neither the pad check (3) nor the online
        // check (1). A bare intent therefore shows the offline phone image, or the fold image for
        // model "PEUM00".
        deviceType = intent.getIntExtra("device_type", -1);
        onlineStatus = intent.getIntExtra("online_status", -1);
        deviceModel = intent.getStringExtra("device_model");
        deviceName = intent.getStringExtra("device_name");
        // initViews creates items, adapter, deviceImage and deviceNameView, and
        // initDescriptionItems writes to all of them. Calling them in the other order would throw
        // a NullPointerException.
        initViews();
        initDescriptionItems();


        EventReporter.report(TrackEvents.pelleTiaOpenPageShow());
        initialized = true;
    }

    private void initViews() {
        setContentView(R.layout.lock_mode_open);
        NearButton next = findViewById(R.id.nbt_erase_datak_mode_next);
        deviceImage = findViewById(R.id.iv_lock_mode_device_img);
        RecyclerView mRecyclerView = findViewById(R.id.rv_erase_data_device_description);
        deviceNameView = findViewById(R.id.tv_erase_data_device_name);
        // Starts empty; initDescriptionItems adds the entries and then calls notifyDataSetChanged
        // so the list redraws.
        items = new ArrayList<>();
        adapter = new PelleTiaAdapter(items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        mRecyclerView.setAdapter(adapter);

        next.setOnClickListener(v -> onNextClick(v));
        NearToolbar toolbar = findViewById(R.id.toolbar);
        ToolbarUtil.initToolbar(toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.lost_mode_page_title, true);
        StatusBarColorUtil.setStatusBarColor(this, R.color.app_main_bg);
    }

    private void onNextClick(View v) {
        // Cleared first so a value from an earlier click is never reused if this click returns
        // early.
        setPasswordIntent = null;
        lockVersion = 0;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so an intent without "lockVersion" launches
        // with 0.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            lockVersion = bundle.getInt("lockVersion");
        }
        LogUtil2.d(TAG, "lockVersion   " + lockVersion + "------mScreenLockStatus " + screenLockStatus);
        showLockDialog();
    }

    /**
     * 更新界面的信息
     */
    private void initDescriptionItems() {
        PelleTiaItem screenPwdUnlock = new PelleTiaItem();
        screenPwdUnlock.setIconRes(R.drawable.ic_lock_mode_unlock);
        screenPwdUnlock.setTitle(getString(R.string.lost_mode_page_screen_password_unlock_title));
        screenPwdUnlock.setContent(getString(R.string.lost_mode_page_screen_password_unlock_content));
        items.add(screenPwdUnlock);
        PelleTiaItem showContact = new PelleTiaItem();
        showContact.setIconRes(R.drawable.ic_lock_mode_contact);
        showContact.setTitle(getString(R.string.lost_mode_page_show_contact_title));
        showContact.setContent(getString(R.string.lost_mode_page_show_contact_content));
        items.add(showContact);
        // The first two entries are always added; the third only when "need_show_reinforce" was
        // true, giving either 2 or 3 rows.
        if (needShowReinforce) {
            PelleTiaItem hardening = new PelleTiaItem();
            hardening.setIconRes(R.drawable.ic_lock_mode_security_hardening);
            hardening.setTitle(getString(R.string.lost_mode_page_security_hardening_title));
            hardening.setContent(getString(R.string.lost_mode_page_security_hardening_content));
            items.add(hardening);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Only exactly 1 counts as online; the default -1 and every other value show the offline
        // picture.
        if (1 == onlineStatus) {
            showOnlineImage();
        } else {
            showOfflineImage();
        }
        deviceNameView.setText(deviceName);
    }

    /**
     * The pad check comes first, so a device of type 3 gets the pad image even if its model is
     * "PEUM00"; the model test applies only to other types.
     */
    private void showOfflineImage() {
        // pad
        if (deviceType == 3) {
            deviceImage.setImageResource(R.drawable.ic_lost_mode_pad_offline);
        } else if ("PEUM00".equals(deviceModel)) {
            // Fold
            deviceImage.setImageResource(R.drawable.ic_lost_mode_fold_offline);
        } else {
            deviceImage.setImageResource(R.drawable.ic_lost_mode_phone_offline);
        }
    }

    /**
     * Same precedence as showOfflineImage: type 3, then model "PEUM00", then the phone image.
     */
    private void showOnlineImage() {
        // pad
        if (deviceType == 3) {
            deviceImage.setImageResource(R.drawable.ic_lost_mode_pad_online);
        } else if ("PEUM00".equals(deviceModel)) {
            // Fold
            deviceImage.setImageResource(R.drawable.ic_lost_mode_fold_online);
        } else {
            deviceImage.setImageResource(R.drawable.ic_lost_mode_phone_online);
        }
    }

    private void showLockDialog() {
        // Reported before branching, so every click is counted, including ones that only re-show
        // an existing dialog.
        EventReporter.report(TrackEvents.pelleTiaNextClick());
        if (screenLockStatus == 2) {
            // The dialog is built once and reused on later clicks. screenLockStatus is fixed after
            // onCreate, so the same branch, and the same message, applies each time.
            if (hintDialog == null) {
                hintDialog = new HintDialog();
                hintDialog.create(PelleTiaOpenActivity.this,
                        R.string.dialog_hint, R.string.dialog_set_lock_psd_hint,
                        new HintDialog.HintDialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Runs when the user confirms. It reads lockVersion at that
                                // moment, which is the value stored by the most recent next click.
                                setPasswordIntent = new Intent(PelleTiaOpenActivity.this, LockModeSetPasswordActivity.class);
                                setPasswordIntent.putExtra("lockVersion", lockVersion);
                                startActivity(setPasswordIntent);
                            }
                        });
            }
            hintDialog.show();
        } else if (screenLockStatus == 1) {
            if (hintDialog == null) {
                hintDialog = new HintDialog();
                hintDialog.create(PelleTiaOpenActivity.this,
                        R.string.dialog_hint, R.string.dialog_set_lock_psd_hint2,
                        new HintDialog.HintDialogCallback() {
                            @Override
                            public void onConfirm() {
                                setPasswordIntent = new Intent(PelleTiaOpenActivity.this, LockModeSetPasswordActivity.class);
                                setPasswordIntent.putExtra("lockVersion", lockVersion);
                                startActivity(setPasswordIntent);
                            }
                        });
            }
            hintDialog.show();
        } else {
            // Any status other than 1 or 2 skips the dialog and opens the settings activity
            // directly with "has_secure" set to true.
            setPasswordIntent = new Intent(this, LockModeSettingActivity.class);
            setPasswordIntent.putExtra("has_secure", true);
            setPasswordIntent.putExtra("lockVersion", lockVersion);
            startActivity(setPasswordIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initialized) {
            initialized = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.d(TAG, "onDestroy");
        // Dismissed and dropped on destroy so the dialog is not left showing over a finished
        // activity.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, which is when a pending
        // transition override takes effect.
        overridePendingTransition(com.heytap.nearx.uikit.R.anim.nx_zoom_fade_enter, com.heytap.nearx.uikit.R.anim.nx_push_down_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            // The toolbar's home/up button simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
