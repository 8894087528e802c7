/*
 * Turns a base64 captcha string into a Bitmap, returning null on empty input, bad base64, or bytes
 * that do not form an image.
 */
package com.oplus.usercenter.sdk.findphoneverify.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/** Decodes the server's base64 captcha picture; null when it is empty or not a picture. */
public final class UCBitmapHelper {

    private UCBitmapHelper() {
    }

    public static Bitmap getVerifyCode(String base64Captcha) {
        if (TextUtils.isEmpty(base64Captcha)) {
            return null;
        }
        try {
            // Drops everything up to the first comma, so a data-URI header ending in a comma is
            // cut off and a bare payload passes unchanged.
            String data = base64Captcha.contains(",") ? base64Captcha.substring(base64Captcha.indexOf(',') + 1)
                    : base64Captcha;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
