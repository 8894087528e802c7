/*
 * Gson-mapped pair of a send-result flag and a toast text string.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class SendMsgResult {
    @SerializedName("sendMsgResult")
    public boolean sendMsgResult;
    @SerializedName("toastText")
    public String toastText;
}
