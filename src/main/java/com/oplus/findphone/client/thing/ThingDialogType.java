/*
 * Enumerates dialog states for the peripheral screens, from detail, scan and rename dialogs to
 * binding loading and dismissal.
 */
package com.oplus.findphone.client.thing;

public enum  ThingDialogType {
    //外设详情dialog
    DIALOG_THING_INFO,
    //扫描外设dialog
    DIALOG_SCAN_THINGS,
    //外设寻找大盘
    DIALOG_FIND_THINGS,
    //外设重命名dialog
    DIALOG_RENAME_THINGS,
    //绑定账号dialog
    DIALOG_BIND_ACCOUNT,
    //蓝牙未连接或关闭dialog
    DIALOG_BLUE_REMIND_OPEN,
    DIALOG_BINDING_LOADING,
    DIALOG_DISMISS
}
