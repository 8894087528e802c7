/*
 * Renders text into a square black-and-white QR code bitmap with ZXing. createQrCode wraps
 * encodeQrBitmap and turns any exception into a logged null result, so callers must handle null.
 */
package com.oplus.common.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import find.log.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 二维码工具类
 */
public class QrCodeUtils {
    /**
     * 生成二维码，失败时返回null
     *
     * @param content 二维码内容
     * @param size    二维码大小
     */
    public static Bitmap createQrCode(String content, int size) {
        try {
            return encodeQrBitmap(content, size);
        } catch (Exception e) {
            LogUtil2.logError("QRCodeUtils", "createQRCode e = " + e);
            return null;
        }
    }

    /**
     * Encodes with UTF-8 and the highest error-correction level, and lets the writer scale the
     * module matrix to size by size pixels. Empty content or a negative size makes encode throw,
     * which only createQrCode catches.
     */
    public static Bitmap encodeQrBitmap(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        //二维码上下左右周围留白 数字越高 留白越多
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Row-major ARGB buffer: pixel (x, y) lands at index y * size + x. For example, x = 3 and
        // y = 2 with size 100 gives index 203. Set modules become opaque black and all others
        // opaque white.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * size + x] = 0xff000000;
                } else {
                    pixels[y * size + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because each row in the buffer is exactly size pixels wide.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
