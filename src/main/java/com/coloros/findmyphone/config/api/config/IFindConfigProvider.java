/*
 * Declares the reads of the find config: as a FindPhoneConfig object, as its JSON text, or as its
 * URL. ARouter builds the implementation and calls init(Context) before first use.
 */
package com.coloros.findmyphone.config.api.config;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.oplus.find.instruct.dto.FindPhoneConfig;

/**
 * The find config provider ("/find/config").
 */
public interface IFindConfigProvider extends IProvider {
    FindPhoneConfig getFindPhoneConfig(Context context, boolean checkIfUpdatedToday, boolean ignorePuppetFirstCheck);

    FindPhoneConfig loadFindPhoneConfig(Context context);

    String getConfigJson(Context context);

    String getConfigUrl(Context context);
}
