/*
 * Request object with a single public language string, used for privacy agreement requests.
 */
package com.oplus.galvetro.net.req;

public class PrivacyAgreementReq {
    public String language;
}
