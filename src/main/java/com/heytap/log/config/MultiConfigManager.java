/*
 * Keeps a list of log-upload trace tasks as one '#'-joined string of JSON records, cached in
 * existPushInfo and stored through SPUtil under a key built from the package name. New tasks enter
 * through checkOPushPushTask or updatePushTaskInfo and are added in memory by addPushTaskInfo;
 * refreshPushTastList then writes the string to storage. Every lookup first loads the stored
 * string when the cache is empty, then splits it on '#' and parses each piece with
 * parserJsonToDto. findCurrentTraceDto hands the chosen task to the logger's dynamic config
 * manager. checkAllPushTask and checkOPushPushTask start uploads for tasks whose end time has
 * passed, and markPushTaskFinish and deletePushTaskInfo rewrite and store the whole string.
 */
package com.heytap.log.config;

import android.text.TextUtils;

import com.heytap.log.Logger;
import com.heytap.log.dto.TraceConfigDto;
import com.heytap.log.uploader.UploadManager;
import com.heytap.log.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiConfigManager {
    private static final String TAG = "NearX-HLog_MultiConfigManager";

    /**
     * One day in milliseconds, 86,400,000; the product still fits in an int before it is widened
     * to long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    /**
     * The constructor always replaces this default with fileExpireDays * DAY, so 7 days gives
     * 604,800,000 ms.
     */
    private long MAX_PUSH_TIME_DAY = 7 * DAY;

    /**
     * Minimum gap between two checkAllPushTask runs, 15,000 ms.
     */
    public static final long CHECK_UPLOAD_INTERVAL_TIME = 15 * 1000L;

    private Logger logger;

    private String pkgName;

    /**
     * Storage key, one per package, so several packages keep separate task lists in the same
     * store.
     */
    private String existSpKey;

    /**
     * Starts at 0, so the first checkAllPushTask call is never throttled.
     */
    private long prevCheckUploadTime = 0;

    private boolean existPushInfoChanged = false;

    /**
     * In-memory copy of the stored task string; an empty value means "not loaded yet" to every
     * reader, which then reloads it from storage.
     */
    private String existPushInfo;

    public MultiConfigManager(Logger logger, String pkgName) {
        this.logger = logger;

        // Stored tasks whose end time is older than this span are removed by clearOldTraceIds.
        this.MAX_PUSH_TIME_DAY = logger.getLogConfig().getFileExpireDays() * DAY;

        this.pkgName = pkgName;
        this.existSpKey = "opush-nx-dto-" + pkgName;

        // Applies the highest-traceId stored task at startup, before any new push arrives.
        findCurrentTraceDto();
    }

    /**
     * Always reloads from storage and returns true, so tasks added by addPushTaskInfo but not yet
     * written by refreshPushTastList are dropped from memory.
     */
    public boolean updateMemoryCache() {
        existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        return true;
    }

    /**
     * Only changes memory; callers must call refreshPushTastList afterwards (as checkOPushPushTask
     * and updatePushTaskInfo(List) do) or the task is lost on restart.
     */
    public synchronized void addPushTaskInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        TraceConfigDto dto = parserJsonToDto(json);
        if (dto == null) {
            return;
        }

        // Duplicates are judged by traceId only, so a record with a known traceId but new times or
        // settings is ignored rather than merged.
        boolean isExist = isExsitPushTaskDto(dto);

        if (isExist) {
            return;
        }

        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        // When the list is empty this gives "#json", and the empty first piece after a split fails
        // to parse and is skipped by every reader.
        existPushInfo += "#" + json;
    }

    /**
     * Handles a flat (unwrapped) push payload: it stores the task, re-selects the active config,
     * and uploads straight away only if the task window has already closed.
     */
    public void checkOPushPushTask(String json) {
        TraceConfigDto dto = parserOpushJsonToDto(json);
        if (dto == null) {
            return;
        }

        // Tasks for another business are dropped before anything is stored; the match ignores
        // case.
        if (!logger.getLogConfig().getBusiness().equalsIgnoreCase(dto.getBusiness())) {
            logger.d(TAG, "opush business is not equal to local business !");
            return;
        }

        logger.d(TAG, "checkOPushPushTask dto : " + dto.toString());

        // The stored form is the wrapped "enable_log_upload" JSON from convDtoToJson, with source
        // 2 as set by parserOpushJsonToDto.
        updatePushTaskInfo(dto);

        refreshPushTastList();

        // Re-reads storage (just written above) and makes the newest non-uploaded, effective task
        // for this business the active config, or clears it.
        findCurrentTraceDto(0);

        long now = System.currentTimeMillis();
        // For example, with endTime 1000 and now 900 the method returns here; the task is uploaded
        // later by checkAllPushTask once now passes 1000.
        if (now <= dto.getEndTime()) {
            return;
        }

        // The traceId is passed as a string, the upload window is the task's begin and end times,
        // and force 0 maps to true in the fifth argument.
        logger.uploadMulti(logger.getLogConfig().getBusiness(), dto.getTraceId() + "", dto.getBeginTime(), dto.getEndTime(),
                dto.getForce() == 0 ? true : false, "", new UploadManager.UploaderListener() {
            @Override
            public void onUploaderFailed(String errMsg) {
                if (logger.getSimpleLog() != null) {
                    logger.d(TAG, "push log failure with remote push config !");
                }
            }

            @Override
            public void onUploaderSuccess() {
                if (logger.getSimpleLog() != null) {
                    logger.d(TAG, "push log successfully with remote push config !");
                }
            }
        });
    }

    /**
     * Throttled sweep that first drops expired tasks, then asks the logger to upload each pending
     * task of this business whose end time has passed.
     */
    public void checkAllPushTask() {
        long now = System.currentTimeMillis();
        // With prevCheckUploadTime 100,000 and now 110,000, 110,000 < 115,000, so this call is
        // skipped and the timestamp stays the same.
        if (now < (prevCheckUploadTime + CHECK_UPLOAD_INTERVAL_TIME)) {
            logger.d(TAG, "检查是否需要上传太频繁,忽略");
            return;
        }

        // The timestamp is updated before the work runs, so a sweep that finds nothing still
        // blocks the next 15 seconds.
        prevCheckUploadTime = now;

        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            logger.d(TAG, "checkAllPushTask existPushInfo : " + existPushInfo);

            // Runs before the split below, so tasks removed here are not seen by this sweep;
            // clearOldTraceIds reassigns existPushInfo.
            clearOldTraceIds();

            String[] infos = existPushInfo.split("#");

            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    // Tasks already marked uploaded, and tasks with source 1, are never uploaded
                    // by this sweep.
                    if (dto.getIsUploaded() == 1 || dto.getSrc() == 1) {
                        logger.d(TAG, "checkAllPushTask dto 已经上传或者kit任务 : " + dto.getTraceId());
                        continue;
                    }

                    long current = System.currentTimeMillis();

                    //logger获取业务，与配置走业务一致
                    if (logger.getLogConfig().getBusiness().equalsIgnoreCase(dto.getBusiness()) && (current > dto.getEndTime())) {
                        // The second argument is false here, while checkOPushPushTask goes through
                        // uploadMulti instead.
                        logger.innerMultiUpload(dto, false);
                    }
                }
            }

        }
    }

    /**
     * Each task whose end time is more than MAX_PUSH_TIME_DAY in the past is deleted and the
     * result stored; e.g. with 7 days and endTime now minus 8 days, the task is removed.
     */
    public void clearOldTraceIds() {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            // The array is taken once, so deletions inside the loop, which rebuild existPushInfo,
            // do not change which records are visited.
            String[] infos = existPushInfo.split("#");
            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    long current = System.currentTimeMillis();
                    if ((current - dto.getEndTime()) > MAX_PUSH_TIME_DAY) {
                        deletePushTaskInfo(dto.getTraceId());
                        SPUtil.getInstance().put(existSpKey, existPushInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns the first record with a matching traceId, or null when nothing matches or nothing is
     * stored.
     */
    public TraceConfigDto findDtoByTraceId(long traceId) {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");

            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    if (traceId == dto.getTraceId()) {
                        return dto;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Unknown traceIds count as valid; only a stored record with isUpload not equal to 0 makes
     * this return false.
     */
    public boolean isValidPushTaskTraceId(long traceId) {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");

            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    if (traceId == dto.getTraceId()) {
                        logger.d(TAG, "traceId " + dto.getTraceId() + " have already exsited in local !");

                        if (dto.getIsUploaded() != 0) {
                            logger.d(TAG, "traceId " + dto.getTraceId() + " have already uploaded in local !");
                            return false;
                        }

                        return true;
                    }
                }
                // Reached when no stored record has this traceId, so a new task is accepted.
                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * True for any stored task whose source is not 1 (for example 0 from updatePushTaskInfo(List)
     * or 2 from a flat push); false when the traceId is not stored.
     */
    public boolean isLocalTaskTraceId(long traceId) {
        TraceConfigDto dto = findDtoByTraceId(traceId);
        if (dto == null) {
            return false;
        }
        return dto.getSrc() != 1;
    }

    /**
     * An empty string, or JSON missing the "enable_log_upload" action, gives false.
     */
    public boolean isValidPushTaskDto(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        TraceConfigDto dto = parserJsonToDto(json);
        return isValidPushTaskDto(dto);
    }

    /**
     * Valid means parsed and not yet uploaded; the time window is not checked.
     */
    public boolean isValidPushTaskDto(TraceConfigDto dto) {
        if (dto == null) {
            return false;
        }

        if (dto.getIsUploaded() != 0) {
            return false;
        }

        return true;
    }

    /**
     * Unlike isValidPushTaskTraceId, a traceId that is not stored gives false here.
     */
    public boolean isValidPushTaskDto(long traceId) {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");

            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    if (traceId == dto.getTraceId()) {
                        return isValidPushTaskDto(dto);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Rewrites the whole list, setting isUpload to 1 on every record with the same traceId;
     * records that fail to parse are dropped in the process.
     */
    public synchronized void markPushTaskFinish(TraceConfigDto dto) {
        if (dto == null) return;

        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            List<TraceConfigDto> dtoList = new ArrayList<>();

            String[] infos = existPushInfo.split("#");
            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto _dto = parserJsonToDto(info);

                    // Only the traceId of the argument is used; its other fields do not change the
                    // stored record.
                    if (_dto != null && dto.getTraceId() == _dto.getTraceId()) {
                        _dto.setIsUploaded(1);
                    }

                    if (_dto != null) {
                        dtoList.add(_dto);
                    }
                }

                if (dtoList.size() > 0) {
                    // The rebuilt string starts with '#', the same shape addPushTaskInfo produces.
                    String cache = "";
                    for (TraceConfigDto tempDto : dtoList) {
                        if (tempDto == null) {
                            continue;
                        }

                        String tempJson = convDtoToJson(tempDto);
                        if (!TextUtils.isEmpty(tempJson)) {
                            cache += "#" + tempJson;
                        }
                    }
                    // Memory and storage are updated together, so the finished state survives a
                    // restart.
                    existPushInfo = cache;
                    SPUtil.getInstance().put(existSpKey, existPushInfo);
                }
            }
        }
    }

    /**
     * The JSON must use the wrapped "enable_log_upload" form, otherwise parsing yields null and
     * nothing changes.
     */
    public void markPushTaskFinish(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        TraceConfigDto dto = parserJsonToDto(json);
        markPushTaskFinish(dto);
    }

    /**
     * Looks the task up in the stored list first; an unknown id gives null and the call does
     * nothing.
     */
    public void markPushTaskFinish(long pushTaskId) {
        TraceConfigDto dto = findDtoByTraceId(pushTaskId);
        markPushTaskFinish(dto);
    }

    /**
     * Keeps every parsable record except those with this traceId, then rebuilds the string and
     * writes it to storage; unparsable records are dropped too.
     */
    public synchronized void deletePushTaskInfo(long traceId) {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");

            List<TraceConfigDto> dtoList = new ArrayList<>();

            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);
                    // Every record with this traceId is left out, not only the first one.
                    if (dto != null && traceId == dto.getTraceId()) {
                        //删除指定traceid的配置
                        logger.d(TAG, "删除指定info 信息 : " + info);
                        logger.d(TAG, "删除指定traceid 信息 : " + traceId);
                        logger.d(TAG, "删除指定existPushInfo 信息 : " + existPushInfo);
                    } else {
                        if (dto != null) {
                            logger.d(TAG, "不需要删除指定info 信息 : " + info);
                            dtoList.add(dto);
                        }
                    }
                }

                if (dtoList.size() >= 0) {
                    logger.d(TAG, "不需要删除指定info 信息 : " + dtoList);
                    // If every record was removed the cache becomes "", which is also stored, so
                    // later readers see an empty list.
                    String cache = "";
                    for (TraceConfigDto tempDto : dtoList) {
                        if (tempDto == null) {
                            continue;
                        }

                        String tempJson = convDtoToJson(tempDto);
                        if (!TextUtils.isEmpty(tempJson)) {
                            cache += "#" + tempJson;
                        }
                    }
                    existPushInfo = cache;

                    logger.d(TAG, "删除后existPushInfo 信息 : " + existPushInfo);
                    SPUtil.getInstance().put(existSpKey, existPushInfo);
                }
            }
        }
    }

    /**
     * Storage is cleared first and then the cache; both end as empty strings.
     */
    public void deleteAllPushTaskInfo() {
        SPUtil.getInstance().put(existSpKey, "");
        existPushInfo = "";
    }

    /**
     * An empty cache is never written, so clearing storage must go through deleteAllPushTaskInfo
     * or deletePushTaskInfo.
     */
    public void refreshPushTastList() {
        if (!TextUtils.isEmpty(existPushInfo)) {
            SPUtil.getInstance().put(existSpKey, existPushInfo);
        }
    }

    /**
     * Skips tasks whose traceId is already stored; otherwise converts to the wrapped JSON and adds
     * it in memory only.
     */
    public void updatePushTaskInfo(TraceConfigDto dto) {
        boolean isExist = isExsitPushTaskDto(dto);
        if (!isExist) {
            String json = convDtoToJson(dto);
            updatePushTaskInfo(json);
        }
    }

    public void updatePushTaskInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            addPushTaskInfo(json);
        }
    }

    /**
     * Each task is forced to source 0 before it is added, and the list is written to storage once
     * at the end; a null entry is passed on and converts to an empty string, which adds nothing.
     */
    public void updatePushTaskInfo(List<TraceConfigDto> dtoList) {
        if (dtoList == null || dtoList.size() < 1) {
            return;
        }

        for (TraceConfigDto dto : dtoList) {
            if (dto != null) {
                dto.setSrc(0);
            }
            updatePushTaskInfo(dto);
        }

        refreshPushTastList();
    }

    /**
     * Deletes each stored task whose traceId is absent from the given list; e.g. stored ids 5 and
     * 7 with a list holding only 7 leaves just 7. An empty or null list deletes nothing.
     */
    public void noFindAndDeleteLocalTaskInfo(List<TraceConfigDto> dtoList) {
        if (dtoList == null || dtoList.size() == 0) {
            return;
        }

        List<TraceConfigDto> localDtoList = getLocalTraceList();

        if (localDtoList != null && localDtoList.size() > 0) {
            for (TraceConfigDto localDto : localDtoList) {
                if (localDto == null) {
                    continue;
                }

                long traceId = localDto.getTraceId();
                boolean isEqual = false;

                for (TraceConfigDto curDto : dtoList) {
                    if (curDto == null) {
                        continue;
                    }

                    if (traceId == curDto.getTraceId()) {
                        isEqual = true;
                        break;
                    }
                }
                // Each deletion rewrites and stores the whole list.
                if (!isEqual) {
                    deletePushTaskInfo(traceId);
                }
            }
        }
    }

    /**
     * Accepts only the wrapped form {"action":"enable_log_upload","content":{...}}; any other
     * action returns null, and parse errors are logged and also return null.
     */
    public TraceConfigDto parserJsonToDto(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // This check also filters out the empty piece before a leading '#' when a stored
            // string is split.
            if (!"enable_log_upload".equalsIgnoreCase(obj.optString("action"))) {
                return null;
            }

            JSONObject content = obj.optJSONObject("content");

            TraceConfigDto dto = new TraceConfigDto();
            dto.setBusiness(content.optString("business"));
            dto.setTraceId(content.optInt("traceId"));
            dto.setImei(content.optString("imei"));
            dto.setEncryClientId(content.optString("openId"));
            dto.setBeginTime(content.optLong("beginTime"));
            dto.setEndTime(content.optLong("endTime"));
            dto.setForce(content.optInt("force"));
            dto.setTracePkg(content.optString("tracePkg"));
            dto.setLevel(content.optInt("level"));
            dto.setConsole(content.optInt("console"));
            dto.setMaxLogSize(content.optInt("maxLogSize"));
            dto.setTimesPerDay(content.optInt("configurationChecks"));
            dto.setQueueSize(content.optInt("maxLogInCache"));
            dto.setSample(content.optInt("nearxTraceSimpleRate"));
            dto.setKeyWords(content.optString("keyWords"));
            // Missing isUpload and source fields default to 0, meaning not uploaded and source 0.
            dto.setIsUploaded(content.optInt("isUpload", 0));
            dto.setSrc(content.optInt("source", 0));

            return dto;
        } catch (JSONException e) {
            logger.getSimpleLog().e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Reads the same fields from the top level instead of a "content" object, with no action
     * check, and always sets source 2.
     */
    public TraceConfigDto parserOpushJsonToDto(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);

            TraceConfigDto dto = new TraceConfigDto();
            dto.setBusiness(obj.optString("business"));
            dto.setTraceId(obj.optInt("traceId"));
            dto.setImei(obj.optString("imei"));
            dto.setEncryClientId(obj.optString("openId"));
            dto.setBeginTime(obj.optLong("beginTime"));
            dto.setEndTime(obj.optLong("endTime"));
            dto.setForce(obj.optInt("force"));
            dto.setTracePkg(obj.optString("tracePkg"));
            dto.setLevel(obj.optInt("level"));
            dto.setConsole(obj.optInt("console"));
            dto.setMaxLogSize(obj.optInt("maxLogSize"));
            dto.setTimesPerDay(obj.optInt("configurationChecks"));
            dto.setQueueSize(obj.optInt("maxLogInCache"));
            dto.setSample(obj.optInt("nearxTraceSimpleRate"));
            dto.setKeyWords(obj.optString("keyWords"));
            dto.setIsUploaded(obj.optInt("isUpload", 0));
            dto.setSrc(2);

            return dto;
        } catch (JSONException e) {
            logger.getSimpleLog().e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Builds the wrapped form parserJsonToDto reads back; a null dto or a JSON error gives "",
     * which callers treat as nothing to add.
     */
    public String convDtoToJson(TraceConfigDto dto) {
        if (dto == null) {
            return "";
        }

        JSONObject mainObj = new JSONObject();
        try {
            // Without this action value parserJsonToDto would reject the record when it is read
            // back from storage.
            mainObj.put("action", "enable_log_upload");

            JSONObject content = new JSONObject();
            content.put("business", dto.getBusiness());
            content.put("traceId", dto.getTraceId());
            content.put("imei", dto.getImei());
            content.put("openId", dto.getOpenid());
            content.put("registrationId", "");
            content.put("beginTime", dto.getBeginTime());
            content.put("endTime", dto.getEndTime());
            content.put("force", dto.getForce());
            content.put("tracePkg", dto.getTracePkg());
            content.put("level", dto.getLevel());
            content.put("console", dto.getConsole());
            content.put("maxLogSize", dto.getMaxLogSize());
            content.put("configurationChecks", dto.getTimesPerDay());
            content.put("maxLogInCache", dto.getQueueSize());
            content.put("nearxTraceSimpleRate", dto.getSample());
            content.put("keyWords", dto.getKeyWords());
            content.put("source", dto.getSrc());
            content.put("isUpload", dto.getIsUploaded());

            mainObj.put("content", content);

            return mainObj.toString();
        } catch (JSONException e) {
            logger.getSimpleLog().e(TAG, e.toString());
        }

        return "";
    }

    // Picks the stored task with the highest traceId (ignoring upload state and effort) and applies it.
    public void findCurrentTraceDto() {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");
            if (infos.length > 0) {
                TraceConfigDto tmpDto = null;

                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    // The first parsed record is taken whatever its business; after that a record
                    // replaces it only with a higher traceId and a matching business.
                    if (tmpDto == null || (dto.getTraceId() > tmpDto.getTraceId()
                            && logger.getLogConfig().getBusiness().equalsIgnoreCase(dto.getBusiness()))) {
                        tmpDto = dto;
                    }
                }

                if (tmpDto != null) {
                    logger.getDynConfigManager().setConfigDto(tmpDto);
                }
            }
        }
    }

    /**
     * Only records not yet uploaded and for which isEffort() is true can be chosen; the traceId
     * argument is not read.
     */
    public synchronized void findCurrentTraceDto(long traceId) {
        // Reloads from storage when the cache is empty or the changed flag is set, and clears the
        // flag first.
        if (TextUtils.isEmpty(existPushInfo) || existPushInfoChanged) {
            existPushInfoChanged = false;
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");
            if (infos.length > 0) {
                TraceConfigDto tmpDto = null;

                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null || dto.getIsUploaded() == 1) {
                        continue;
                    }

                    // The first effective record is taken whatever its business; later ones
                    // replace it only with a higher traceId and a matching business.
                    if ((tmpDto == null && dto.isEffort()) || (dto.isEffort() && (dto.getTraceId() > tmpDto.getTraceId())
                            && logger.getLogConfig().getBusiness().equalsIgnoreCase(dto.getBusiness()))) {
                        tmpDto = dto;
                    }
                }

                // Unlike the no-argument version, this clears the active config when no record
                // qualifies, but only when the stored list is not empty.
                if (tmpDto != null && tmpDto.isEffort()) {
                    logger.getDynConfigManager().setConfigDto(tmpDto);
                } else {
                    logger.getDynConfigManager().setConfigDto(null);
                }
            }
        }
    }

    /**
     * Compares by traceId only; the argument must not be null, since its traceId is read without a
     * check.
     */
    public boolean isExsitPushTaskDto(TraceConfigDto dto) {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");
            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto _dto = parserJsonToDto(info);

                    if (_dto == null) {
                        continue;
                    }

                    if (dto.getTraceId() == _dto.getTraceId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as isExsitPushTaskDto but by id, and it logs the match.
     */
    public boolean isExsitPushTaskTraceId(long traceId) {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }

        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");
            if (infos.length > 0) {
                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto == null) {
                        continue;
                    }

                    if (traceId == dto.getTraceId()) {
                        logger.d(TAG, "traceId " + dto.getTraceId() + " have already exsited in local !");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns null when nothing is stored; otherwise a fresh list of every record that parses, in
     * stored order.
     */
    public List<TraceConfigDto> getLocalTraceList() {
        if (TextUtils.isEmpty(existPushInfo)) {
            existPushInfo = SPUtil.getInstance().getString(existSpKey, "");
        }
        if (!TextUtils.isEmpty(existPushInfo)) {
            String[] infos = existPushInfo.split("#");

            if (infos.length > 0) {
                List<TraceConfigDto> dtoList = new ArrayList<>();

                for (String info : infos) {
                    TraceConfigDto dto = parserJsonToDto(info);

                    if (dto != null) {
                        dtoList.add(dto);
                    }
                }
                return dtoList;
            }
        }
        return null;
    }
}
