/*
 * Pairs a FindResult with an int count, in public fields with no JSON key mapping.
 */
package com.oplus.galvetro.model.bean;

import com.coloros.galvetro.basecommon.error.FindResult;

public class FindResultBean {

    public int count;

    public FindResult verifyResult;
}
