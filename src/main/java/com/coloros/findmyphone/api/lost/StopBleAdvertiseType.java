/*
 * Lists the reasons a BLE advertise is stopped; each constant overrides toString with a short
 * label that differs from its name, and no two labels are the same.
 */
package com.coloros.findmyphone.api.lost;

import androidx.annotation.NonNull;

/**
 * 停止蓝广播枚举
 *
 */
public enum StopBleAdvertiseType {
    /**
     * 用户设置取消丢失导致蓝牙广播停止
     */
    USER_SET_UN_LOST {
        @NonNull
        @Override
        public String toString() {
           // The label is userUnLock, so code that matches on toString must use this exact text,
           // while valueOf still needs USER_SET_UN_LOST.
           return "userUnLock";
        }
    },
    /**
     * 用户关闭开关导致蓝牙广播停止
     */
    FIND_SWITCH_OFF {
        @NonNull
        @Override
        public String toString() {
            return "findSwitchOff";
        }
    },
    /**
     * 蓝牙搜索查找网络关闭蓝牙广播停止
     */
    BLUETOOTH_FIND_NETWORK_SWITCH_OFF {
        @NonNull
        @Override
        public String toString() {
            return "bleFindSwitchOff";
        }
    },
    /**
     * 蓝牙关闭蓝牙广播停止
     */
    BLUETOOTH_SWITCH_OFF {
        @NonNull
        @Override
        public String toString() {
            return "bleSwitchOff";
        }
    },
    /**
     * SIM卡缺失状态长期驻留后退出导致蓝牙广播停止
     */
    SIM_ABSENT_REMAIN_LONG_EXIT {
        @NonNull
        @Override
        public String toString() {
            return "simAbsentRemainLongExit";
        }
    },
    /**
     * 用户解锁手机导致蓝牙广播停止
     */
    USER_UNLOCK_SCREEN {
        @NonNull
        @Override
        public String toString() {
            return "userUnlockScreen";
        }
    }
}
