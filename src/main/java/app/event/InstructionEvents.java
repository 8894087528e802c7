/*
 * Declares the event types for remote instructions, all in the instruction group, each held as one
 * shared static instance.
 */
package app.event;

/**
 * 各种指令事件
 */
public class InstructionEvents {
    // 获取位置信息
    public static final EventType locationInstruction = new EventType("instruction", "location_instruction");

    // 响铃
    public static final EventType ringInstruction = new EventType("instruction", "ring_instruction");

    // 丢失模式开启
    public static final EventType lostInstruction = new EventType("instruction", "lost_instruction");

    /**
     * Has the same group as the others but no explaining comment.
     */
    public static final EventType removeInstruction = new EventType("instruction", "remove_instruction");

    // 数据擦除指令
    public static final EventType eraseInstruction = new EventType("instruction", "erase_instruction");
    public static final EventType ixroLioInstruction = new EventType("instruction", "un_lost_instruction");
    // 更新配置指令
    public static final EventType updateConfigInstruction = new EventType("instruction", "update_config_instruction");

    // 通知关闭事件
    public static final EventType notifyCloseInstruction = new EventType("instruction", "notify_close_instruction");
    /**
     * Pull and send share the instruction group but have different names, so they remain distinct
     * types.
     */
    public static final EventType pullInstruction = new EventType("instruction", "pull_instruction");
    public static final EventType sendInstruction = new EventType("instruction", "send_instruction");
    /**
     * The only constant here whose name is a full action string, and the only one from this class
     * that ActionRegistry maps.
     */
    public static final EventType instructRetry = new EventType("instruction", "com.oplus.galvetro.action.INSTRUCT_RETRY");
}
