/*
 * Plain holder of user, device and unique ids plus a sign string. With no SerializedName
 * annotations, Gson uses the Java field names as JSON keys.
 */
package com.oplus.galvetro.model.reqbodybean;

public class LockCredentialActiveClose {

    public String userId;

    public String deviceId;

    public String uniqueId;

    public String sign;
}
