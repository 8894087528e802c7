/*
 * Entity with one stored key-agreement strategy string, defaulting to "1".
 */
package com.heytap.finding.data;

class PhoneInfo {
    public PhoneInfo() {
    }

    @PrefInfo(name = "KeyAgreementStrategy")
    public String mKeyAgreementStrategy = String.valueOf(1);
}
