/*
 * Receives the result of the password-state request started by GuideOpenViewModel. When the result
 * is non-null, it logs the result's code and message under the GuideOpenViewModel tag, and does
 * nothing else with it.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.annotation.NonNull;

import app.galvetro.request.ResultCallback;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;

import find.log.LogUtil2;

public class PasswordStateCallback implements ResultCallback<UserBaseInfoBean> {

    private final GuideOpenViewModel viewModel;

    public PasswordStateCallback(GuideOpenViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResult(@NonNull Result<UserBaseInfoBean> result) {
        if (result != null) {
            LogUtil2.logWarn("GuideOpenViewModel",
                            "openFindPhone checkPasswordState onResult code = "
                                    + result.getCode() + ",msg = " + result.getCodeMsg());
        }
    }
}
