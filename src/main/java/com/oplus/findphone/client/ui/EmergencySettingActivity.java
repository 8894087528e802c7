/*
 * Hosts an EmergencySettingFragment in the container layout and passes the launching intent's
 * extras to it as fragment arguments.
 */
package com.oplus.findphone.client.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.coloros.galvetro.baseui.BaseActivity;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ui.fragment.EmergencySettingFragment;

public class EmergencySettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergnecy_setting_container);
        Fragment emergencySettingFragment = new EmergencySettingFragment();
        Intent intent = getIntent();
        // With no intent or no extras the fragment gets no arguments, so its getArguments()
        // returns null.
        if (intent != null && intent.getExtras() != null) {
            emergencySettingFragment.setArguments(intent.getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, emergencySettingFragment)
                .commit();
    }

}
