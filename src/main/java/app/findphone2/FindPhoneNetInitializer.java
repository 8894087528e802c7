package app.findphone2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.commonconfig.CommonConfigUtil;
import app.config2.FindConfigHelper;
import app.prefs.KvUtil;
import app.util2.ProcessUtil2;
import brand.BrandConfig;
import find.log.LogCatchHelper;
import find.log.LogUtil2;
import identity.IdProvider;
import identity.ImeiProvider;
import identity.ProcessFlusher;
import idtype.IdType;
import kotlin.Pair;
import kotlin.Unit;
import net.garrobex.ApiConfig;

/**
 * The net module's start-up (nothing in the tree calls FindPhoneSdk.init, LogCatchHelper.init or the config fetch):
 * init runs at the Application's start (net config from the brand's URL setting, the agent, the log capture);
 * initAfterAgreeCta runs once the user agreed to the terms, as the other network work does (find config, common
 * config into KvUtil, the cloud config, the phone's device info when due).
 */
public final class FindPhoneNetInitializer {
    private static final String TAG = "FindPhoneNetInitializer";
    /** Config versions that the server's TAP-APP-CONF-VER header is compared with (key -> version). */
    private static final String CONF_VER_GROUP = "find_conf_ver";
    static final String COMMON_CONFIG_KEY = "commonConfig";

    private FindPhoneNetInitializer() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        ApiConfig config = ApiConfig.ApiConfigBuilder.builder().withBaseUrl(BrandConfig.instance.getUrl())
                .withAppKey(app.getPackageName()).build();
        FindPhoneSdk.init(app, config, new Agent(app), "Find");
        LogCatchHelper.getInstance().init(app, ProcessUtil2.getCurrentProcessName(), "find",
                new ImeiProvider() {
                    @Override
                    public String getImei() {
                        return "";
                    }
                }, new IdProvider() {
                    @Override
                    public String getGuid() {
                        return identity.ContextUtils.getIdentity(app, IdType.GUID).getId();
                    }

                    @Override
                    public String getOuid() {
                        return identity.ContextUtils.getIdentity(app, IdType.OUID).getId();
                    }

                    @Override
                    public String getDuid() {
                        return identity.ContextUtils.getIdentity(app, IdType.DUID).getId();
                    }
                }, new ProcessFlusher() {
                    @Override
                    public void flushAllProcess() {
                        LogCatchHelper.getInstance().flush(true);
                    }
                });
    }

    /** Network work: call on a worker thread. */
    public static void initAfterAgreeCta(Context context) {
        try {
            FindConfigHelper.getFindPhoneConfigWithOptions(context, true, false);
            CommonConfigUtil.requestConfigRefresh(context);
            com.oplus.find.cloudconfig.FindConfigFetcher.getInstance().fetchConfig();
            find.helper.FindUpdateDeviceInfoManager.getInstance().updateDeviceInfo(context);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "config fetch failed: " + e);
        }
    }

    /** The agent FindPhoneSdk asks for headers, settings and config-version news. */
    static final class Agent implements FindPhoneContextAgent {
        private final Context context;

        Agent(Context context) {
            this.context = context;
        }

        @Override
        public Pair<Integer, String> request(String reqType, Integer connectTimeoutMs) {
            return new Pair<>(0, reqType);
        }

        @Override
        public Map<String, String> getCommonParams() {
            Map<String, String> params = new HashMap<>();
            params.put("appPackage", context.getPackageName());
            return params;
        }

        @Override
        public Map<String, String> getHeaders(String reqType) {
            Map<String, String> versions = new HashMap<>();
            versions.put(COMMON_CONFIG_KEY, String.valueOf(KvUtil.getInt(COMMON_CONFIG_KEY, CONF_VER_GROUP, 0)));
            return versions;
        }

        @Override
        public String getSetting(String key) {
            return KvUtil.getString(key, "");
        }

        @Override
        public Unit onVersionChecked(String key, Integer version) {
            // The server has a newer config than this app holds: fetch it now and remember its version.
            if (TextUtils.equals(COMMON_CONFIG_KEY, key)) {
                KvUtil.putInt(COMMON_CONFIG_KEY, CONF_VER_GROUP, version, true);
                new Thread(() -> CommonConfigUtil.setCommonConfigFlag(context, true), "find-common-config").start();
            }
            return Unit.INSTANCE;
        }
    }
}
