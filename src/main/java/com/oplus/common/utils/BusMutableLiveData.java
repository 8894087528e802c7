package com.oplus.common.utils;

import androidx.lifecycle.MutableLiveData;

/** The live data of the self-upgrade view model: set or posted from any thread, the latest value reaches observers. */
public class BusMutableLiveData<T> extends MutableLiveData<T> {
}
