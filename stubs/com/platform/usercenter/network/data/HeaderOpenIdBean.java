/* Stand-in for the account SDK network module's HeaderOpenIdBean (the device's open ids sent as headers). */
package com.platform.usercenter.network.data;

public class HeaderOpenIdBean {
    public final String guid;
    public final String ouid;
    public final String duid;
    public final String auid;
    public final String apid;

    public HeaderOpenIdBean(String guid, String ouid, String duid, String auid, String apid) {
        this.guid = guid;
        this.ouid = ouid;
        this.duid = duid;
        this.auid = auid;
        this.apid = apid;
    }
}
