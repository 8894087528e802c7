/*
 * Holds the display settings for one panel function row: int fields for image, title, summary and
 * state text, plus boolean flags for switch, progress, visibility and position.
 */
package com.oplus.findphone.client.map.model.bean;

import java.io.Serializable;

public class PanelFunctionListBean implements Serializable {
    public int imageRes;
    public int tv_title;
    public int tv_summary;
    public boolean isShowNotifySwitchOn;
    public boolean isShowRightProgress;
    public boolean isHideItem;
    public boolean isShowNotifySwitch;
    public boolean isShowTextState;
    public int TextStateContent;
    public boolean isShowSummary;
    public boolean isFirstElement;
    public boolean isEndElement;
}
