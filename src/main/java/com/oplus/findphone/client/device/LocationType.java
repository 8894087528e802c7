package com.oplus.findphone.client.device;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The report type of a location-history entry (the codes the history list names). */
@IntDef({1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19})
@Retention(RetentionPolicy.SOURCE)
public @interface LocationType {
}
