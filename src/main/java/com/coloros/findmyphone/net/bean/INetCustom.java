package com.coloros.findmyphone.net.bean;

import java.util.Map;

/**
 * Extra headers a caller adds to the cloud API's requests.
 */
public interface INetCustom {
    Map<String, String> getHeader();
}
