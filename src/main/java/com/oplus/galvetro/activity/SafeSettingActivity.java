/*
 * Hosts SafeSettingFragment as the sole content of a full-screen fragment container, replacing
 * whatever occupies that container when the activity is created.
 */
package com.oplus.galvetro.activity;

import android.os.Bundle;

import com.coloros.galvetro.baseui.BaseActivity;
import com.oplus.common.ui.SafeSettingFragment;

public class SafeSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_fragment_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SafeSettingFragment())
            .commit();
    }
}
