/*
 * Carries retry state for a second switch step. It copies traceId, scene and fromPackage from an
 * existing SwitchExtraData and adds a previous token and an attempt count. toString prints *** in
 * place of preToken, so the token's text does not appear in that output. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.coloros.findmyphone.findswitch.core.process.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

@Keep
public class SwitchStep2RetryBean extends SwitchExtraData {
    String preToken;
    int tryTimes;       //尝试次数

    /**
     * Only traceId, scene and fromPackage are copied from the source, which must not be null.
     */
    public SwitchStep2RetryBean(SwitchExtraData switchExtraData,String preToken,int tryTimes){
        this.setTraceId(switchExtraData.getTraceId());
        this.setScene(switchExtraData.getScene());
        this.setFromPackage(switchExtraData.getFromPackage());
        this.setPreToken(preToken);
        this.setTryTimes(tryTimes);
    }

    public String getPreToken() {
        return preToken;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setPreToken(String preToken) {
        this.preToken = preToken;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    @Override
    @NonNull
    public String toString() {
        return "SwitchStep2RetryBean{" +
                "traceId=" + traceId +
                ", scene=" + scene +
                ", fromPackage=" + fromPackage +
                ", tryTimes=" + tryTimes +
                ", preToken=***"
                + '}';
    }
}
