package com.oppo.messagebox.sdk.entity;

// 信息盒子接收信息的实体
public class MessageRequest {
    // 包名
    public String packageName;
    // 标记
    public String tag;

    // 信息标题
    public String title;

    // 信息内容
    public String message;

    // 是否可取消，是：true, 否则：false
    public boolean cancelable;

    public boolean once;
    // 创建时间
    public long createTime;
    public String pOperate;
    public String pBtn;

}
