package com.coloros.galvetro.findswitch.api.entity;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.Gson;

import find.provider.FindProviders;
import app.result.Result2;

/**
 * 失联定位开关关闭时使用的数据结构
 */
@Keep
public class UserDeviceClose {
    private String accountValidateVersion;
    private String appPackage;
    /**
     * Only bootTime, instruction and sign are public. The other fields are reached only through
     * accessors, or by Gson reflection in toString.
     */
    public String bootTime;
    private String deviceId;
    public String instruction;
    private String protocolVersion;
    public String sign;
    private String ticket;
    private String token;
    private String uniqueId;
    private String userId;

    /**
     * Create by boot account user device close.
     *
     * @param context the context
     * @param ticket  the ticket
     * @return the user device close
     */
    public static Result2<UserDeviceClose> createByBootAccount(Context context, String ticket) {
        // The ticket is stored before any RPMB read, but the object is discarded if a read fails.
        // Reads run in order SSOID then device id, and the first failure stops the chain.
        UserDeviceClose userDeviceClose = new UserDeviceClose();
        userDeviceClose.setTicket(ticket);
        Result2<String> rpmbResult = FindRpmbApi.getSSOID(context);
        if (Result2.isFailure(rpmbResult)) {
            // The RPMB error code and message are passed on unchanged in a FindError. No partial
            // object is returned.
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setUserId(rpmbResult.getData());
        rpmbResult = FindRpmbApi.getDeviceId(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setDeviceId(rpmbResult.getData());
        return Result2.success(userDeviceClose);
    }

    /**
     * Create by default user device close.
     *
     * @param context               the context
     * @param appPackage            the app package
     * @param ticket                the ticket
     * @param accountValidateStatus the account validate status
     * @return the user device close
     */
    public static Result2<UserDeviceClose> createByDefault(Context context, String appPackage, String ticket,
            boolean accountValidateStatus) {
        // Only this factory sets appPackage, token, accountValidateVersion and protocolVersion.
        // userId stays null here.
        UserDeviceClose userDeviceClose = new UserDeviceClose();
        userDeviceClose.setAppPackage(appPackage);
        userDeviceClose.setTicket(ticket);
        // The boolean is encoded as the string "1" for true and "0" for false.
        userDeviceClose.setAccountValidateVersion(accountValidateStatus ? "1" : "0");
        // The token is read before the RPMB calls and is not checked. A null token is still
        // stored.
        userDeviceClose.setToken(FindProviders.getAccountProvider(context).getToken(context));
        Result2<String> rpmbResult = FindRpmbApi.getDeviceId(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setDeviceId(rpmbResult.getData());
        // This second RPMB read runs only after the device id succeeded. Its failure also discards
        // the token already fetched.
        rpmbResult = FindRpmbApi.getUniqueId(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setUniqueId(rpmbResult.getData());
        // This stores the enum name "V2", not its numeric code 15.
        userDeviceClose.setProtocolVersion(ProtocolVersion.V2.name());

        return Result2.success(userDeviceClose);
    }

    /**
     * Create by instruction user device close.
     *
     * @param context     the context
     * @param instruction the instruction
     * @return the user device close
     */
    public static Result2<UserDeviceClose> createByInstruction(Context context, String instruction) {
        // Reads SSOID then device id. Either failure returns early, before bootTime is captured.
        UserDeviceClose userDeviceClose = new UserDeviceClose();
        userDeviceClose.setInstruction(instruction);
        Result2<String> rpmbResult = FindRpmbApi.getSSOID(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setUserId(rpmbResult.getData());
        rpmbResult = FindRpmbApi.getDeviceId(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setDeviceId(rpmbResult.getData());
        // Milliseconds since boot as a decimal string, for example 3600000 after one hour. The
        // value includes deep sleep and restarts from zero on reboot.
        userDeviceClose.setBootTime(String.valueOf(SystemClock.elapsedRealtime()));
        return Result2.success(userDeviceClose);
    }

    /**
     * Create by lock credential user device close.
     *
     * @param context the context
     * @param sign    the sign
     * @return the user device close
     */
    public static Result2<UserDeviceClose> createByLockCredential(Context context, String sign) {
        // Three RPMB reads run in order: SSOID, device id, unique id. Each must succeed before the
        // next starts.
        UserDeviceClose userDeviceClose = new UserDeviceClose();
        userDeviceClose.setSign(sign);
        Result2<String> rpmbResult = FindRpmbApi.getSSOID(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setUserId(rpmbResult.getData());
        rpmbResult = FindRpmbApi.getDeviceId(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setDeviceId(rpmbResult.getData());
        rpmbResult = FindRpmbApi.getUniqueId(context);
        if (Result2.isFailure(rpmbResult)) {
            return Result2.failure(new FindError(rpmbResult.getCode(), rpmbResult.getMessage()));
        }
        userDeviceClose.setUniqueId(rpmbResult.getData());
        return Result2.success(userDeviceClose);
    }

    /**
     * Gets account validate version.
     *
     * @return the account validate version
     */
    public String getAccountValidateVersion() {
        return accountValidateVersion;
    }

    /**
     * Gets app package.
     *
     * @return the app package
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Gets boot time.
     *
     * @return the boot time
     */
    public String getBootTime() {
        return bootTime;
    }

    /**
     * Gets device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets instruction.
     *
     * @return the instruction
     */
    public String getInstruction() {
        return instruction;
    }

    /**
     * Gets protocol version.
     *
     * @return the protocol version
     */
    public String getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Gets sign.
     *
     * @return the sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * Gets ticket.
     *
     * @return the ticket
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets unique id.
     *
     * @return the unique id
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets account validate version.
     *
     * @param accountValidateVersion the account validate version
     */
    public void setAccountValidateVersion(String accountValidateVersion) {
        this.accountValidateVersion = accountValidateVersion;
    }

    /**
     * Sets app package.
     *
     * @param appPackage the app package
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * Sets boot time.
     *
     * @param bootTime the boot time
     */
    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    /**
     * Sets device id.
     *
     * @param deviceId the device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets instruction.
     *
     * @param instruction the instruction
     */
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * Sets protocol version.
     *
     * @param protocolVersion the protocol version
     */
    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Sets sign.
     *
     * @param sign the sign
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Sets ticket.
     *
     * @param ticket the ticket
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Sets token.
     *
     * @param token the token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sets unique id.
     *
     * @param uniqueId the unique id
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Gson omits null fields by default, so the JSON holds only the fields the chosen factory
        // set. A new Gson instance is built on every call.
        return new Gson().toJson(this);
    }
}
