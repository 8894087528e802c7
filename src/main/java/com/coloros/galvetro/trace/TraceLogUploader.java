package com.coloros.galvetro.trace;

import java.util.Map;

import api.Uploader;
import find.log.LogUtil2;

/**
 * Hands each trace event to the app's log, which the log service collects and uploads.
 */
public class TraceLogUploader implements Uploader {
    @Override
    public void upload(Map<String, String> trackMap) {
        LogUtil2.logInfo("FindTrace", String.valueOf(trackMap));
    }
}
