/*
 * Pushed instruction payload: its content, numeric instruction type and target Bluetooth id.
 */
package com.coloros.galvetro.channel.api.bean;

import androidx.annotation.Keep;

/**
 * 推送指令bean
 */
@Keep
public class PushInstructionBean {

    public String content;

    public int instructionType;

    public String bluetoothId;

}
