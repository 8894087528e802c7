/*
 * Holds one flag, activeSwitchOpen, which is written through its setter and read back only through
 * toString.
 */
package com.oplus.galvetro.boot.dto;

public class LockCredentialActiveSwitchResp {

    private boolean activeSwitchOpen;

    public LockCredentialActiveSwitchResp() {
    }


    public void setActiveSwitchOpen(boolean activeSwitchOpen) {
        this.activeSwitchOpen = activeSwitchOpen;
    }

    @Override
    public String toString() {
        return "LockCredentialActiveSwitchResp" + "{" + "activeSwitchOpen=" + activeSwitchOpen + "}";
    }
}
