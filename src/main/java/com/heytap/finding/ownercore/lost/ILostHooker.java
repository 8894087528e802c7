/*
 * Callback for receiving an advertisement meta string and an integer exception code.
 */
package com.heytap.finding.ownercore.lost;

public interface ILostHooker {
    void updateAdvMeta(String meta);
    void triggerException(int exp);
}
