/*
 * Plain data holder for a client identity: an id string, a package name and a process id.
 * FindmyDiscover fills one from its own hashCode, the app package and Process.myPid(), then sends
 * it as Gson JSON.
 */
package com.heytap.accessory.sdk.findmy;

public class FindmyClient {
    private String clientId;
    private String pkg;
    private int pid;

    public FindmyClient(String clientId, String pkg, int pid) {
        this.clientId = clientId;
        this.pkg = pkg;
        this.pid = pid;
    }

    public String getClientId() {
        return clientId;
    }

    public int getPid() {
        return pid;
    }

    public String getPkg() {
        return pkg;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
