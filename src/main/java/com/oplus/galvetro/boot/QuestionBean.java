package com.oplus.galvetro.boot;

/**
 * One question of the account-help pages (missing from the tree; written from its callers: QuestionInfoAdapter,
 * QuestionInfoCacheUtils, ActivationLockGuideRequest). Gson fills it from the guide JSON the server sends
 * (keys title, content, qrcode, additionalNote).
 */
public class QuestionBean {
    private String title;
    private String content;
    private String qrcode;
    private String additionalNote;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getAdditionalNote() {
        return additionalNote;
    }
}
