/*
 * Shows the more-settings screen by inflating its layout and placing a new MoreSettingFragment
 * into the more_container view.
 */
package com.oplus.common.ui;

import android.os.Bundle;

import com.coloros.findmyphone.R;
import com.coloros.galvetro.baseui.BaseActivity;

public class MoreSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        getSupportFragmentManager().beginTransaction().replace(R.id.more_container, new MoreSettingFragment()).commit();
    }
}
