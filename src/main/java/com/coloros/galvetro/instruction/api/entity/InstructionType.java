/*
 * Enumerates instruction types, each carrying the int command code sent with it; get turns a
 * received code back into a type, and UN_SUPPORT, with code -1, stands for any code without a
 * matching constant.
 */
package com.coloros.galvetro.instruction.api.entity;

/**
 * Describe: 指令类型
 */
public enum InstructionType {

    /**
     * 定位
     */
    LOCATION(0x0c),

    /**
     * 响铃
     */
    RING(0x0f),

    /**
     * 丢失
     */
    SET_LOST(0x30),

    /**
     * 删除数据
     */
    ERASE_DATA(0x33),

    /**
     * 删除设备
     */
    REMOVE_DEVICE(0x63),

    /**
     * 换卡
     */
    CHANGE_SIM(0x3c),

    /**
     * 找回
     */
    SET_IXROLIO(0x3f),

    /**
     * 上报校验码
     */
    REG(0x35),

    /**
     * 删卡
     */
    DEL_SIM(0x2a),

    /**
     * 连续定位
     */
    LOCATION_CONTINUE(0x21),
    /**
     * 更新配置
     */
    UPDATECONFIG(0x2D),
    /**
     * 升级客户端
     */
    UPGRADE_CLIENT(0x1E),
    /**
     * 初次通知关闭寻找手机
     */
    NOTIFY_CLOSE(0x12C),
    /**
     * 换卡1(区分1卡2卡)
     */
    CHANGE_SIM1(0x03),
    /**
     * 换卡2(区分1卡2卡)
     */
    CHANGE_SIM2(0x15),
    /**
     * 上报校验码1(区分1卡2卡)命令值为18
     */
    REG_BY_SIM1(0x12),
    /**
     * 上报校验码2(区分1卡2卡)命令值为25
     */
    REG_BY_SIM2(0x19),
    /**
     * 再次通知关闭寻找手机
     */
    REQ_CLOSE(0x58),

    /**
     * 删除设备
     */
    DEL_DEVICE(0x64),

    /**
     * 下发富文本通知栏
     */
    NOTIFICATION_BAR(0x62),

    /**
     * 未支持的指令
     */
    UN_SUPPORT(-1),

    ;

    private int code;

    InstructionType(int code) {
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches; all codes
     * here are distinct, so at most one can match. For example get(0x12) gives REG_BY_SIM1, while
     * get(0x40) matches nothing and falls through to UN_SUPPORT rather than null, so callers need
     * no null check.
     */
    public static InstructionType get(int code) {
        for (InstructionType type : InstructionType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UN_SUPPORT;
    }

    public int getCode() {
        return code;
    }
}
