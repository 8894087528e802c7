/*
 * Declares the account login event type, in the account group.
 */
package app.event;

public class AccountEvents {
    // 账号、登录事件
    public static final EventType accountLogin = new EventType("account", "account_login");
}
