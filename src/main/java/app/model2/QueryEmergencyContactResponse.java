/*
 * Receives emergency contact data from JSON and decides whether any contact route exists. That
 * route can be the email, the notify number, or the contact list when the display flag is set.
 */
package app.model2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.oplus.findphone.client.device.AccountContacts;

import java.util.List;

public class QueryEmergencyContactResponse {

    //  紧急联系人列表
    @SerializedName("emergencyContactList")
    public List<AccountContacts> emergencyContactList;

    @SerializedName("displayEmergencyContactList")
    public boolean displayEmergencyContactList;

    @SerializedName("notifyNumber")
    public String notifyNumber;
    @SerializedName("email")
    public String email;

    /**
     * Starts true if email or notifyNumber is non-empty. The list only counts when
     * displayEmergencyContactList is true. For example, with both strings empty and a two-entry
     * list, this returns true when the flag is set and false when it is not.
     */
    public boolean isContactAvailable() {
        boolean available = !(TextUtils.isEmpty(email) && TextUtils.isEmpty(notifyNumber));
        if (displayEmergencyContactList) {
            available = available || (emergencyContactList != null && emergencyContactList.size() > 0);
        }
        return available;

    }

    /**
     * Prints the list size instead of its entries, counting a null list as 0.
     */
    @NonNull
    @Override
    public String toString() {
        return "QueryEmergencyContactResp{" +
                "emergencyContactList.size=" + (emergencyContactList == null ? 0 : emergencyContactList.size()) +
                ", displayEmergencyContactList = " + displayEmergencyContactList +
                ", notifyNumber = " + notifyNumber +
                ", eml=" + email +
                '}';
    }
}
