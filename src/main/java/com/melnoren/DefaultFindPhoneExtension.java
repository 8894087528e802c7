/*
 * No-op implementation of the find-phone statistic extension; reports passed to it are discarded.
 */
package com.melnoren;

import com.heytap.usercenter.accountsdk.findstatistic.AcFindPhoneExtension;

/**
 * 默认的统计实现
 */
public class DefaultFindPhoneExtension implements AcFindPhoneExtension {

    @Override
    public void reportCodeMsg(String code, String message) {
    }
}
