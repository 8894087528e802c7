/*
 * Holds whether to show a popup and the text it should display.
 */
package com.coloros.galvetro.channel.core.channels.network.bean;

import androidx.annotation.Keep;

@Keep
public class SendInstructionResponse {
    public boolean showPopup;
    public String popupText;
}
