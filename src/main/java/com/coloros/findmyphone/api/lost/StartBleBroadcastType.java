/*
 * Lists the reasons a BLE broadcast can be started. Each constant overrides toString to return its
 * own camelCase label instead of the constant name, so logging or concatenating a value prints
 * that label. No two labels are the same.
 */
package com.coloros.findmyphone.api.lost;

import androidx.annotation.NonNull;

/**
 * 启动蓝广播枚举
 *
 */
public enum StartBleBroadcastType {
    /**
     * SIM卡缺失启动蓝牙广播
     */
    SIM_ABSENT {
        // Every override is @NonNull and returns a fixed literal, so callers may use the label
        // without a null check; name() and valueOf still use SIM_ABSENT.
        @NonNull
        @Override
        public String toString() {
            return "simAbsent";
        }
    },
    /**
     * 网络断开后启动蓝牙广播
     */
    NETWORK_DISCONNECT_AFTER_SIM_ABSENT {
        @NonNull
        @Override
        public String toString() {
            return "networkDisconnectAfterSimAbsent";
        }
    },
    /**
     * 开机启动蓝牙广播，没有插入SIM卡
     */
    STARTUP_NO_SIM_CARD {
        @NonNull
        @Override
        public String toString() {
            return "startupNoSimCard";
        }
    },
    /**
     * 开机启动蓝牙广播，丢失并且网络断开
     */
    STARTUP_LOST_AND_NO_NETWORK {
        @NonNull
        @Override
        public String toString() {
            return "startupLostAndNoNetwork";
        }
    },
    BLUETOOTH_SWITCH_ON {
        @NonNull
        @Override
        public String toString() {
            return "bluetoothSwitchOn";
        }
    },
    RESTART_BLE_ADVERTISE {
        @NonNull
        @Override
        public String toString() {
            return "restartBleAdvertise";
        }
    },
    /**
     * 锁屏密码错误
     */
    WRONG_LOCK_SCREEN_PWD {
        @NonNull
        @Override
        public String toString() {
            return "wrongLockScreenPwd";
        }
    }
}
