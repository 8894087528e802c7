package configfile;

import android.content.Context;

import com.google.gson.Gson;
import com.oplus.find.instruct.dto.FindPhoneConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import find.log.LogUtil2;

/**
 * Keeps the find config that the server sent in a file of the app's files dir (missing from the tree; written
 * from FindConfigManager, which fetches it daily): write, read back, the file's location, and the config to use
 * while none was fetched.
 */
public class ConfigFileStore {
    private static final String TAG = "ConfigFileStore";
    private static final String FILE_NAME = "findphone_config.json";

    private File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public synchronized boolean writeConfig(Context context, FindPhoneConfig config) {
        File target = file(context);
        File temp = new File(target.getPath() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            new Gson().toJson(config, out);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "writeConfig failed: " + e);
            return false;
        }
        return temp.renameTo(target);
    }

    public synchronized FindPhoneConfig readConfig(Context context) {
        File source = file(context);
        if (!source.exists()) {
            return null;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(source), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, FindPhoneConfig.class);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "readConfig failed: " + e);
            return null;
        }
    }

    /** Version 0 with no key and no SMS settings: the server's config replaces it on the first fetch. */
    public FindPhoneConfig getDefaultConfig() {
        FindPhoneConfig config = new FindPhoneConfig();
        config.setVersion(0);
        config.setUpdateCommonConfigIntervalTime(24L * 60 * 60 * 1000);
        return config;
    }

    /** The numbers the server sends find SMS from (the fetched config's SMS send numbers), comma-separated. */
    public String getConfigUrl(Context context) {
        FindPhoneConfig config = readConfig(context);
        if (config == null || config.getSms() == null || config.getSms().getSendNumbers() == null) {
            return "";
        }
        return String.join(",", config.getSms().getSendNumbers());
    }
}
