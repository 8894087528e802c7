/*
 * Chooses which find channels to use between a source and a target device and turns them into
 * strategies. init registers the channel providers once, sorted by their configured priority, into
 * channelMap keyed by channel type. For a device pair, getChannelsInfo then tries four tiers in
 * order: the in-memory strategyCache, the server, the JSON copy kept through KvUtil, and a default
 * chosen by the target's device type. It reports which tier answered. getStrategies maps each
 * resolved entry to its provider through channelMap, and calls made before init return an empty
 * list or null.
 */
package app.strategy;

import app.prefs.KvUtil;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.carlink.CarManagerChannel;
import app.findchannel3.BluetoothChannelHelper;
import app.watch2.WatchChannelHelper;
import app.util2.JsonUtil2;
import app.result.Result2;
import app.messaging.MessageChannelUtils;
import app.findchannel2.ChannelTraceReporter;

import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import channel.LocalAreaNetChannelHelper;
import channel.access.GetChannelRequestHandler;
import channel.sms.SmsChannel;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.channel.core.bean.FindChannelInfo;
import com.coloros.galvetro.channel.core.bean.FindChannelStrategy;
import com.coloros.galvetro.channel.core.request.GetAccessChannelResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import find.log.LogUtil2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import netchannel.NetworkChannel;

/**
 * 查找策略管理器
 * 负责管理通道信息获取和缓存，根据通道类型获取对应的通道实现
 */
public class FindStrategyManager {

    /**
     * 懒加载单例持有者
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which happens on the first
         * getInstance call; the JVM runs class initialization once.
         */
        public static FindStrategyManager INSTANCE = new FindStrategyManager();

        public static FindStrategyManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例实例（懒加载，线程安全）
     *
     * @return FindStrategyManager实例
     */
    public static FindStrategyManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Kept for the server request in getChannelsFromServer and stays null until init.
     */
    public volatile Context context;

    /**
     * Set to true before initChannels runs, so a second init returns early even while the first is
     * still filling channelMap.
     */
    public volatile boolean initialized = false;
    // 通道信息缓存，以pair-key为键
    public HashMap<String, List<FindChannelInfo>> strategyCache = new HashMap<>();

    // 定义有序的通道Map
    public LinkedHashMap<FindChannelType, ChannelProvider> channelMap = new LinkedHashMap<>();

    /**
     * 初始化策略管理器
     */
    public void init(Context context) {
        // A repeated call only logs; the first context and channel set remain in use.
        if (initialized) {
            LogUtil2.logWarn(TAG, "FindStrategyManager has been initialized");
            return;
        }
        initialized = true;
        this.context = context;

        initChannels(context);
        LogUtil2.logInfo(TAG, "FindStrategyManager initialized successfully with " + channelMap.size() + " channels");
    }

    /**
     * 获取所有支持的通道实例
     *
     * @return 所有支持的通道列表
     */
    public List<ChannelProvider> getSupportChannels() {
        if (!initialized) {
            LogUtil2.logError(TAG, "FindStrategyManager not initialized");
            return new ArrayList<>();
        }
        // 复制为列表返回
        List<ChannelProvider> channels = new ArrayList<>(channelMap.values());
        LogUtil2.logDebug(TAG, "getSupportChannels return " + channels.size() + " channels");
        return channels;
    }

    /**
     * 查找一系列最优策略
     *
     * @param sourceInfo 源设备信息
     * @param targetInfo 目标设备信息
     * @return 最优寻回策略列表
     */
    public List<FindChannelStrategy> getStrategies(String requestId, @NonNull DeviceInfoSource sourceInfo, @NonNull DeviceInfoSource targetInfo) {
        List<FindChannelInfo> channelsInfo = getChannelsInfo(requestId, sourceInfo, targetInfo);
        // Once initialized, getChannelsInfo returns at least the single default entry, so this
        // branch is taken when init has not run.
        if (channelsInfo == null || channelsInfo.isEmpty()) {
            return new ArrayList<>();
        }

        List<FindChannelStrategy> strategies = new ArrayList<>();
        //根据查找通道创建对应的寻回策略
        channelsInfo.forEach(channelInfo -> addStrategy(strategies, channelInfo));
        // Keeps the order of channelsInfo but can be shorter, because entries whose type has no
        // registered provider are dropped.
        return strategies;
    }

    /**
     * 根据通道名称添加策略
     *
     * @param strategies  策略列表
     * @param channelInfo 查找通道信息
     */
    private void addStrategy(List<FindChannelStrategy> strategies, FindChannelInfo channelInfo) {
        // A type name, from the server or the stored copy, that initChannels did not register
        // gives null here and adds nothing.
        FindChannelStrategy strategy = createStrategy(channelInfo.getChannelTypeName(), channelInfo.getExtraInfo());
        if (strategy != null) {
            strategies.add(strategy);
        }
    }

    public final List<FindChannelInfo> getChannelsInfo(String requestId, @NonNull DeviceInfoSource sourceInfo, @NonNull DeviceInfoSource targetInfo) {
        if (!initialized) {
            LogUtil2.logError(TAG, "FindStrategyManager not initialized");
            //上报日志
            ChannelTraceReporter.reportDiscoveryStart(requestId);
            return new ArrayList<>();
        }
        // The pair key is used both for strategyCache and for the persisted map, so both tiers
        // stay aligned.
        String cacheKey = MessageChannelUtils.buildPairKey(sourceInfo, targetInfo);
        List<FindChannelInfo> channels;
        // strategyCache is read and written only under its own lock; the returned list is the
        // cached instance itself, shared with callers.
        synchronized (strategyCache) {
            channels = strategyCache.get(cacheKey);
        }
        // A cached empty list is treated as a miss.
        if (channels != null && !channels.isEmpty()) {
            LogUtil2.logDebug(TAG, "getChannelsInfo get optimal channels from cache, key = " + cacheKey + ", channels = " + channels);
            //上报日志
            ChannelTraceReporter.reportChannelDiscovery(requestId, sourceInfo, targetInfo, "cache", channels);
            return channels;
        }

        // 缓存中没有该通道，从服务器获取
        channels = getChannelsFromServer(requestId, sourceInfo, targetInfo);
        // getChannelsFromServer returns null on failure and an empty list when the server answered
        // with no channels; neither is cached, and both fall through to the persisted copy.
        if (channels != null && !channels.isEmpty()) {
            LogUtil2.logDebug(TAG, "getChannelsInfo server success");
            // The JSON is rewritten while the lock is still held, so two saves from this method
            // never interleave their read-merge-write steps.
            synchronized (strategyCache) {
                //更新缓存
                strategyCache.put(cacheKey, channels);
                //保存缓存到sp
                saveCacheToSp(strategyCache);
            }
            //上报日志
            ChannelTraceReporter.reportChannelDiscovery(requestId, sourceInfo, targetInfo, "server", channels);
            return channels;
        }

        LogUtil2.logDebug(TAG, "getChannelsInfo server channels failed, use sp config");
        //服务器没有获取成功，点按照旧的sp配置来
        channels = getChannelsFromSp(cacheKey);
        // The persisted copy is read fresh from KvUtil each time, so lists saved in an earlier run
        // of the process still serve here when the server fails.
        if (channels != null && !channels.isEmpty()) {
            //上报日志
            ChannelTraceReporter.reportChannelDiscovery(requestId, sourceInfo, targetInfo, "sp", channels);
            return channels;
        }
        //查找失败，使用默认配置
        List<FindChannelInfo> defaultChannel = getDefaultChannels(targetInfo);
        //上报日志
        ChannelTraceReporter.reportChannelDiscovery(requestId, sourceInfo, targetInfo, "local", defaultChannel);
        LogUtil2.logDebug(TAG, "getChannelsInfo get sp fail, use default config");

        // Always a single entry derived from the target's device type; it is not cached.
        return defaultChannel;
    }

    /**
     * 根据通道类型获取对应的通道实现类
     *
     * @param channelType 通道类型
     * @return 对应的通道实现类，如果未找到则返回null
     */
    public ChannelProvider getChannelByType(FindChannelType channelType) {
        if (!initialized) {
            LogUtil2.logError(TAG, "FindStrategyManager not initialized");
            return null;
        }

        // A type that initChannels did not register yields null.
        ChannelProvider channel = channelMap.get(channelType);
        if (channel == null) {
            LogUtil2.logError(TAG, "getChannelByType unsupported channelType:" + channelType);
        }
        return channel;
    }

    /**
     * 从服务器获取通道信息
     */
    @WorkerThread
    public final List<FindChannelInfo> getChannelsFromServer(String requestId, @NonNull DeviceInfoSource sourceInfo, @NonNull DeviceInfoSource targetInfo) {
        //上报日志开始发现
        ChannelTraceReporter.reportDeviceLink(requestId, sourceInfo, targetInfo);
        // A blocking request that uses the Context stored by init; as a WorkerThread method it is
        // not meant for the main thread.
        Result2<GetAccessChannelResp> result = new GetChannelRequestHandler().getChannels(context, sourceInfo, targetInfo, "");
        // Success needs both a non-failed result and non-null data; anything else is logged,
        // reported as "fail" and returns null.
        if (!Result2.isFailure(result) && result.getData() != null) {
            GetAccessChannelResp resp = result.getData();
            // A successful reply without channels returns an empty list, which getChannelsInfo
            // handles the same way as a failure.
            if (resp.accessChannels == null || resp.accessChannels.isEmpty()) {
                //上报日志
                ChannelTraceReporter.reportDeviceLinkResult(requestId, sourceInfo, targetInfo, "success", "0", result);
                return new ArrayList<>();
            }
            LogUtil2.logDebug(TAG, "get channels from server success, channelDTOList:" + JsonUtil2.toJsonString(resp.accessChannels));
            List<FindChannelInfo> channels = new ArrayList<>();
            // Each DTO becomes one FindChannelInfo holding only its type name and extra info, in
            // server order.
            resp.accessChannels.forEach(channelDTO -> addChannelInfo(channels, channelDTO));
            //上报日志
            ChannelTraceReporter.reportDeviceLinkResult(requestId, sourceInfo, targetInfo, "success", String.valueOf(channels.size()), result);
            return channels;
        }
        LogUtil2.logWarn(TAG, "get channels from server failed or empty, result:" + result);
        //上报日志
        ChannelTraceReporter.reportDeviceLinkResult(requestId, sourceInfo, targetInfo, "fail", "0", result);
        return null;
    }

    /**
     * 获取sp中存储的通道
     */
    public final List<FindChannelInfo> getChannelsFromSp(String key) {
        // Parses the whole persisted map on every call; a missing or unreadable store comes back
        // as null.
        HashMap<String, List<FindChannelInfo>> channelStrategyMap = loadCacheFromSp();
        if (channelStrategyMap == null) {
            LogUtil2.logDebug(TAG, "getChannelsFromSp: channelStrategyMap is null");
            return new ArrayList<>();
        }
        List<FindChannelInfo> findChannelInfos = channelStrategyMap.get(key);
        // A missing store and a missing key both give an empty list.
        if (findChannelInfos == null) {
            LogUtil2.logDebug(TAG, "getChannelsFromSp: no cached data for key: " + key);
            return new ArrayList<>();
        }
        LogUtil2.logDebug(TAG, "getChannelsFromSp: loaded " + findChannelInfos.size() + " channels for key: " + key);
        return findChannelInfos;
    }

    /**
     * 初始化通道映射关系
     * 设计要点：
     * 1. 使用有序Map，确保通道类型的映射关系
     * 2. 如果未来有新的通道类型，只需维护这个映射表
     */
    public final void initChannels(Context context) {
        List<ChannelProvider> providers = new ArrayList<>();
        providers.add(BluetoothChannelHelper.getInstance());//蓝牙
        providers.add(LocalAreaNetChannelHelper.getInstance());//局域网
        providers.add(WatchChannelHelper.getInstance());//手表通道
        providers.add(CarManagerChannel.getInstance());//车联网车机直连通道
        providers.add(NetworkChannel.getInstance());//网络通道
        providers.add(SmsChannel.getInstance());//短信

        // 为所有通道初始化Context
        for (ChannelProvider channelProvider : providers) {
            // Every provider receives the context before the sort below reads its channel config.
            channelProvider.init(context);
        }

        // 按优先级排序
        Collections.sort(providers, new Comparator<ChannelProvider>() {
            @Override
            public int compare(ChannelProvider o1, ChannelProvider o2) {
                // Ascending priority: a provider with priority 1 sorts before one with 3;
                // Collections.sort is stable, so equal priorities keep the order they were added
                // above.
                return Integer.compare(o1.getChannelConfig().priority, o2.getChannelConfig().priority);
            }
        });

        // 构建映射关系
        channelMap.clear();
        for (ChannelProvider channelProvider : providers) {
            // channelMap keeps the sorted order, so getSupportChannels lists providers by
            // priority; if two providers report the same type, the later one replaces the value
            // while the key keeps its first position.
            channelMap.put(channelProvider.getChannelType(), channelProvider);
        }
        LogUtil2.logDebug(TAG, "initChannelMappingAndSorting completed, channel count:" + channelMap.size());
    }

    /**
     * 将服务器返回的ChannelDTO转换为FindChannelInfo并加入列表
     */
    public static void addChannelInfo(List<FindChannelInfo> strategies, GetAccessChannelResp.AccessChannelDTO channelDTO) {
        strategies.add(new FindChannelInfo(channelDTO.channelTypeName, channelDTO.extraInfo));
    }

    /**
     * 从服务器返回的ChannelDTO创建对应的FindChannelStrategy
     */
    public final FindChannelStrategy createStrategy(String channelTypeName, String extraInfo) {
        FindChannelType findChannelType = FindChannelType.get(channelTypeName);
        ChannelProvider channelProvider = channelMap.get(findChannelType);
        // When the name leads to no registered provider, a warning is logged and null is returned,
        // which addStrategy skips.
        if (channelProvider == null) {
            LogUtil2.logWarn(TAG, "createChannelStrategyFromServer: channel not found for type:" + channelTypeName);
            return null;
        }
        return new FindChannelStrategy(channelProvider, extraInfo);
    }

    /**
     * 保存查找通道到sp
     */
    public final void saveCacheToSp(HashMap<String, List<FindChannelInfo>> strategyCache) {
        // Starts from the persisted map so pairs stored earlier but absent from memory survive;
        // in-memory lists overwrite entries with the same key, e.g. stored {A, B} and memory {B',
        // C} are saved as {A, B', C}.
        HashMap<String, List<FindChannelInfo>> mergedCache = loadCacheFromSp();
        if (mergedCache == null) {
            mergedCache = new HashMap<>();
        }
        mergedCache.putAll(strategyCache);

        String json = JsonUtil2.toJsonString(mergedCache);
        // When serialization yields nothing, the previously stored JSON is left unchanged.
        if (TextUtils.isEmpty(json)) {
            LogUtil2.logWarn(TAG, "saveChannelsToSp: failed to serialize merged cache data");
            return;
        }

        KvUtil.putString(CHANNEL_STRATEGY_CACHE_KEY, json);
        LogUtil2.logDebug(TAG, "saveChannelsToSp: json = " + json);
    }

    /**
     * 从SP中加载缓存数据
     *
     * @return 加载的缓存数据，如果不存在则返回null
     */
    public final HashMap<String, List<FindChannelInfo>> loadCacheFromSp() {
        try {
            String json = KvUtil.getString(CHANNEL_STRATEGY_CACHE_KEY, "");
            if (json == null || json.isEmpty()) {
                LogUtil2.logDebug(TAG, "deserializeCacheFromSp: no cached data");
                return null;
            }

            Gson gson = new Gson();
            // The TypeToken keeps the generic map and list types, so Gson builds FindChannelInfo
            // objects instead of plain maps.
            Type type = new TypeToken<HashMap<String, List<FindChannelInfo>>>() {
            }.getType();

            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Any read or parse error is logged and treated as no stored data.
            LogUtil2.logErrorThrowable(TAG, "deserializeCacheFromSp: failed to deserialize cache", e);
            return null;
        }
    }

    /**
     * 获取默认通道信息
     *
     * @param targetDeviceInfo 目标设备信息用于确定默认通道类型
     * @return 默认查找通道信息的列表
     */
    @NonNull
    public static List<FindChannelInfo> getDefaultChannels(@NonNull DeviceInfoSource targetDeviceInfo) {
        FindChannelType findChannelType;
        DeviceType deviceType = targetDeviceInfo.getDeviceInfo().getDeviceType();
        // E_BIKE maps to Bluetooth; every other type, including PHONE, PAD and WATCH, falls
        // through to NET.
        switch (deviceType) {
            case E_BIKE: // E_BIKE默认使用蓝牙
                findChannelType = FindChannelType.BLUETOOTH;
                break;
            case PHONE:
            case PAD:
            case WATCH:
            default:
                findChannelType = FindChannelType.NET;
                break;
        }
        LogUtil2.logDebug(TAG, "getDefaultFindChannelInfo() deviceType=" + deviceType + ", defaultChannelType=" + findChannelType);
        List<FindChannelInfo> channels = new ArrayList<>();
        // The default entry carries an empty extra info string.
        channels.add(new FindChannelInfo(findChannelType.getName(), ""));
        return channels;
    }

    private static final String TAG = "FindStrategyManager";
    /**
     * The single KvUtil key under which the whole pair-to-channel map is stored as JSON.
     */
    private static final String CHANNEL_STRATEGY_CACHE_KEY = "channel_strategy_cache";
}
