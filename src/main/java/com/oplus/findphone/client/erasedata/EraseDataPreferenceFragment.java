/*
 * Shows the preference screen inside the erase panel: a title module with the device name and
 * image, and an activation-lock row naming the account. The parent pushes data in with
 * setDeviceData before this fragment's view exists. onCreatePreferences loads the XML and looks up
 * both preferences. onCreateView then applies the stored data and sets up a toolbar whose close
 * item dismisses the bottom sheet two levels up.
 */
package com.oplus.findphone.client.erasedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.dialog.DialogLayoutUtil;

import com.coloros.findmyphone.R;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.oplus.findphone.client.view.COUIPanelTitleModulePreference;
import com.oplus.findphone.client.view.PanelCOUIPreferenceFragment;

import find.log.LogUtil2;

public class EraseDataPreferenceFragment extends PanelCOUIPreferenceFragment {
    public COUIPanelTitleModulePreference titleModulePreference;
    public COUIPreference activationLockPreference;

    public String deviceName;
    public String accountName;
    public String deviceImageUrl;


    /**
     * Must run after the XML is loaded, since both keys come from erase_data_preference; a key
     * that isn't found leaves its field null.
     */
    public final void initPreference() {
        titleModulePreference = (COUIPanelTitleModulePreference) findPreference("key_title_module");
        activationLockPreference = (COUIPreference) findPreference("key_activation_lock");
    }

    /**
     * Only stores the values. They reach the screen when onCreateView calls setViewData, so this
     * must be called before the view is built.
     */
    public void setDeviceData(String deviceName, String deviceImageUrl, String accountName) {
        this.deviceName = deviceName;
        this.deviceImageUrl = deviceImageUrl;
        this.accountName = accountName;
    }

    public final void setViewData() {
        // Does nothing when the fragment isn't attached; otherwise it needs initPreference to have
        // filled both preference fields.
        if (!isAdded() || getActivity() == null) {
            LogUtil2.logDebug("EraseDataPreferenceFragment", "setViewData is not add");
            return;
        }
        titleModulePreference.setData(deviceName, deviceImageUrl);

        // The account name is formatted into the activation-lock summary text.
        activationLockPreference.setSummary(getString(R.string.um_activation_lock, accountName));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.erase_data_preference, rootKey);
        initPreference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);//绘制界面
        if (view == null) {
            return null;
        }
        setViewData();
        COUIToolbar toolbar = view.findViewById(R.id.toolbar);
        // Without a toolbar in the layout the data is still shown, but no toolbar set-up happens.
        if (toolbar == null) {
            return view;
        }

        if (getActivity() == null) {
            LogUtil2.logDebug("EraseDataPreferenceFragment", "onCreateView getActivity==null");
            return view;
        }

        toolbar.setTitle(R.string.um_erase_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.panel_toolbar_bg_color));

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setIsTitleCenterStyle(true);
        try {
            toolbar.inflateMenu(R.menu.panel_fragment_menu);
            // The close item walks up two levels, this panel and then its host bottom sheet, and
            // dismisses that sheet. It returns true in every case, so the click always counts as
            // handled.
            toolbar.getMenu().findItem(R.id.panel_fragment_close).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(@NonNull MenuItem item) {
                    if (getActivity() == null) {
                        LogUtil2.logDebug("EraseDataPreferenceFragment", "onMenuItemClick getActivity ==null");
                        return true;
                    }
                    Fragment parent = getParentFragment();
                    if (parent instanceof EraseDataPanelFragment) {
                        Fragment fragmentParent = ((EraseDataPanelFragment) parent).getParentFragment();
                        if (fragmentParent instanceof BottomSheetDialogFragment) {
                            ((BottomSheetDialogFragment) fragmentParent).dismiss();
                        }
                    }
                    return true;
                }
            });
            // The height is fixed at 50 dp converted to pixels, and the top padding is cleared.
            toolbar.getLayoutParams().height = DialogLayoutUtil.dpToPx(getActivity(), 50.0F);
            toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            toolbar.invalidate();
        } catch (Exception e) {
            // Any failure in menu or size set-up is only logged, and the view is still returned.
            LogUtil2.logDebug("EraseDataPreferenceFragment", "initToolbar has exception" + e);
        }

        return view;
    }

}
