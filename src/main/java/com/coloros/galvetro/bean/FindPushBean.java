/*
 * Holds the public fields content, instructionType and bluetoothId, printed by toString; @Keep
 * stops code shrinking from removing or renaming them.
 */
package com.coloros.galvetro.bean;

import androidx.annotation.Keep;

@Keep
public class FindPushBean {
    public String content;
    public int instructionType;
    public String bluetoothId;

    @Override
    public String toString() {
        return "FindPushBean{"
                + "content='" + content + '\''
                + ", instructionType=" + instructionType
                + ", bluetoothId='" + bluetoothId + '\''
                + '}';
    }
}
