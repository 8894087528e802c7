/*
 * Plain holder pairing a masked email string with a flag for whether an emergency contact exists;
 * setters store values unchanged, without checks.
 */
package com.oplus.common.account;

public class BriefAccountSecurityInfo {
    private String maskedEmail;
    private boolean hasEmergencyContact;

    public String getMaskedEmail() {
        return maskedEmail;
    }

    public void setMaskedEmail(String maskedAddress) {
        this.maskedEmail = maskedAddress;
    }

    public boolean isHasEmergencyContact() {
        return hasEmergencyContact;
    }

    public void setHasEmergencyContact(boolean hasEmergencyContact) {
        this.hasEmergencyContact = hasEmergencyContact;
    }
}
