// Stand-in for the log SDK's uploader (com.heytap.log.uploader.UploadManager): its listener types, and the upload
// of log files to the log server: here the app's cloud server (setting find.server.url), path find/log/v1/upload,
// one JSON object per upload with the business, the task id, the ids and the files' text.
package com.heytap.log.uploader;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class UploadManager {

    public interface UploadCheckerForCdnListener {
        void onNeedUpload(String traceId);

        void onDontNeedUpload(String reason);
    }

    public interface ReportUploaderListener {
        void onReporterSuccess();

        void onReporterFailed(String reason);
    }

    private UploadManager() {
    }

    /** Posts the files; true when the server took them. */
    public static boolean upload(String business, String taskId, String openId, List<File> files) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("business", business);
        body.addProperty("taskId", taskId);
        body.addProperty("openId", openId);
        JsonArray list = new JsonArray();
        for (File file : files) {
            JsonObject f = new JsonObject();
            f.addProperty("name", file.getName());
            f.addProperty("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            list.add(f);
        }
        body.add("files", list);
        String base = System.getProperty("find.server.url", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + (base.endsWith("/") ? "" : "/")
                + "find/log/v1/upload").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode() == 200;
    }
}
