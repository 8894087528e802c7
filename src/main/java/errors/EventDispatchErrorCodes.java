/*
 * Error values for event dispatch, all starting with -519: a general failure, an event with no
 * registered handler, and an event that needs no handling.
 */
package errors;

import com.coloros.galvetro.basecommon.error.FindError;

/**
 * @Description: 事件分发错误码
 */
public final class EventDispatchErrorCodes {
    public static final FindError EVENT_DISPATCH_COMMON_ERROR = new FindError(-519000001, "event dispatch common error");
    public static final FindError EVENT_HANDLER_NOT_REGISTERED = new FindError(-519000002, "no find event register");

    public static final FindError EVENT_NOT_NEEDED = new FindError(-519000003, "no need handle event");
}
