/*
 * Error values for operating device switches, all under -520, grouped as 00 common, 01
 * unsupported, 02 operate and 03 restore.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description: 设备开关导向错误码
 */
public final class DeviceSwitchErrorCodes {
    public static final FindError DEVICE_OPERATE_COMMON_ERROR = new FindError(-520000000, "device operate common error");

    /**
     * These names share the SWITCH_ prefix with SwitchErrorCodes, whose codes start with -515, so
     * the class qualifier decides which code results.
     */
    public static final FindError SWITCH_UNSUPPORTED = new FindError(-520010000, "unsupported switch");
    public static final FindError SWITCH_STATE_QUERY_UNSUPPORTED = new FindError(-520010001, "unsupported get switch state");

    public static final FindError SWITCH_OPERATE_FAILED = new FindError(-520020000, "operate switch failed");

    public static final FindError SWITCH_RESTORE_FAILED = new FindError(-520030000, "restore switch failed");
}
