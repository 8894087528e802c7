/*
 * Returns the host of a URL string, or an empty string when the string cannot be parsed or carries
 * user info.
 */
package app.util;

import java.net.MalformedURLException;
import java.net.URL;

import logging.AppLogger;

public class UrlHostParser {
    public static String getHost(String originalUrl) {
        URL url = null;

        try {
            url = new URL(originalUrl);
        } catch (IllegalArgumentException | MalformedURLException exception) {
            AppLogger.logError(UrlHostParser.class
                            .getSimpleName(),
                    "getHost error!", exception);
        }

        return url == null ? "" :
                url.getUserInfo() != null ? ""
                        : url.getHost();
    }
}
