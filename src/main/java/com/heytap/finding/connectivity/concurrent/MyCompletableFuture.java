/*
 * CompletableFuture whose Integer result also serves as an error number, together with a side
 * value of type V that is set on its own. complete() logs the value and copies it into errorNo
 * before completing, so errorNo() returns 0 until then.
 */
package com.heytap.finding.connectivity.concurrent;

import com.heytap.finding.base.utils.Fog;

import java.util.concurrent.CompletableFuture;

public class MyCompletableFuture<V> extends CompletableFuture<Integer> implements MyChannelFuture {

    private static final String TAG = "MyCompletableFuture";
    private int errorNo = 0;

    private V value;

    @Override
    public int errorNo() {
        return errorNo;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    public boolean complete(Integer value) {
        Fog.i(TAG, "complete: " + value);
        // Unboxing a null value throws here, which leaves the future incomplete. errorNo is
        // updated even after an earlier completion: complete(0) then complete(5) gives errorNo 5
        // while get() still returns 0.
        errorNo = value;
        return super.complete(value);
    }
}
