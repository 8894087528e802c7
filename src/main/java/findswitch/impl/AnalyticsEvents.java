/*
 * Builds the parameter maps for find_switch analytics events, with one static factory per event
 * id. The events cover the open and close flows, their step 1 and step 2 phases, the dirty-close
 * path and the server switch check. Each factory puts a fixed log_tag and its own event_id, copies
 * its arguments under snake_case keys, and returns the map wrapped read-only. Start events carry
 * track_id, scene and from_package. The matching result and complete events add a five-field
 * outcome block under identical keys in every event.
 */
package findswitch.impl;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * findswitch 日志事件集合.
 */
public class AnalyticsEvents {

    /**
     * Builds the closeComplete event with ten entries: the two fixed tags, the three context
     * fields and the outcome block of result, err_code, err_msg, sub_err_code and sub_err_msg,
     * each value stored exactly as passed.
     */
    @NonNull
    public static Map<String, String> buildCloseCompleteParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        // @NonNull is only a static-analysis hint, and HashMap accepts null values, so a null
        // argument would be stored here rather than rejected.
        Map<String, String> map = new HashMap<>(10);
        // Every factory in this class writes this same log_tag, so the tag marks a find_switch
        // event while event_id tells which one it is.
        map.put("log_tag", "find_switch");
        map.put("event_id", "closeComplete");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        // The returned view throws UnsupportedOperationException on put or remove. The backing
        // HashMap is local and never handed out, so the event's contents are fixed once built.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Builds closeStart with five entries and no outcome fields; its keys are a subset of
     * closeComplete's, so the two share track_id, scene and from_package.
     */
    @NonNull
    public static Map<String, String> buildCloseStartParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "find_switch");
        map.put("event_id", "closeStart");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Same ten-key layout as closeComplete, differing only in the event_id value closeStep1Result.
     */
    @NonNull
    public static Map<String, String> buildCloseStep1ResultParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(10);
        map.put("log_tag", "find_switch");
        map.put("event_id", "closeStep1Result");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Five-key start event for step 1 of close, with a key layout identical to closeStart.
     */
    @NonNull
    public static Map<String, String> buildCloseStep1StartParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "find_switch");
        map.put("event_id", "closeStep1Start");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Outcome event for step 2 of close; its keys match closeStep1Result and only event_id
     * differs.
     */
    @NonNull
    public static Map<String, String> buildCloseStep2ResultParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(10);
        map.put("log_tag", "find_switch");
        map.put("event_id", "closeStep2Result");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Start event for step 2 of close, five keys, mirroring closeStep1Start.
     */
    @NonNull
    public static Map<String, String> buildCloseStep2StartParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "find_switch");
        map.put("event_id", "closeStep2Start");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        return Collections.unmodifiableMap(map);
    }

    /**
     * The dirty-close entry takes no fromPackage, so its map holds just four keys: log_tag,
     * event_id, track_id and scene.
     */
    @NonNull
    public static Map<String, String> buildDirtyCloseEntryParams(
            @NonNull String trackId, @NonNull String scene) {
        Map<String, String> map = new HashMap<>(4);
        map.put("log_tag", "find_switch");
        map.put("event_id", "dirtyCloseEntry");
        map.put("track_id", trackId);
        map.put("scene", scene);
        return Collections.unmodifiableMap(map);
    }

    /**
     * The dirty-close outcome has nine keys: the closeComplete layout minus from_package, because
     * no package argument is taken.
     */
    @NonNull
    public static Map<String, String> buildDirtyCloseResultParams(
            @NonNull String trackId, @NonNull String scene,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(9);
        map.put("log_tag", "find_switch");
        map.put("event_id", "dirtyCloseResult");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Outcome event for the open flow, with ten keys laid out as in closeComplete under event_id
     * openComplete.
     */
    @NonNull
    public static Map<String, String> buildOpenCompleteParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(10);
        map.put("log_tag", "find_switch");
        map.put("event_id", "openComplete");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Five-key start event for the open flow, with the same fields as closeStart.
     */
    @NonNull
    public static Map<String, String> buildOpenStartParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "find_switch");
        map.put("event_id", "openStart");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Step 1 outcome for open, ten keys, mirroring closeStep1Result.
     */
    @NonNull
    public static Map<String, String> buildOpenStep1ResultParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(10);
        map.put("log_tag", "find_switch");
        map.put("event_id", "openStep1Result");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Step 1 start for open, five keys.
     */
    @NonNull
    public static Map<String, String> buildOpenStep1StartParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "find_switch");
        map.put("event_id", "openStep1Start");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Step 2 outcome for open, ten keys in the shared result layout.
     */
    @NonNull
    public static Map<String, String> buildOpenStep2ResultParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage,
            @NonNull String result,
            @NonNull String errCode, @NonNull String errMsg,
            @NonNull String subErrCode, @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(10);
        map.put("log_tag", "find_switch");
        map.put("event_id", "openStep2Result");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Step 2 start for open, five keys.
     */
    @NonNull
    public static Map<String, String> buildOpenStep2StartParams(
            @NonNull String trackId, @NonNull String scene, @NonNull String fromPackage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "find_switch");
        map.put("event_id", "openStep2Start");
        map.put("track_id", trackId);
        map.put("scene", scene);
        map.put("from_package", fromPackage);
        return Collections.unmodifiableMap(map);
    }

    /**
     * The server switch check event has six keys and no scene or from_package. It records is_open,
     * rpmb_uid and acct_uid as strings, so any boolean or numeric value must already be a String
     * when passed in.
     */
    @NonNull
    public static Map<String, String> buildSwitchCheckServerParams(
            @NonNull String trackId,
            @NonNull String isOpen,
            @NonNull String rpmbUid,
            @NonNull String acctUid) {
        // HashMap keeps no insertion order, so anything reading these maps must look values up by
        // key rather than rely on iteration order.
        Map<String, String> map = new HashMap<>(6);
        map.put("log_tag", "find_switch");
        map.put("event_id", "switchCheckServer");
        map.put("track_id", trackId);
        map.put("is_open", isOpen);
        map.put("rpmb_uid", rpmbUid);
        map.put("acct_uid", acctUid);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Outcome of the server check, with eight keys: track_id plus the five-field outcome block,
     * and no scene.
     */
    @NonNull
    public static Map<String, String> buildSwitchCheckServerResultParams(
            @NonNull String trackId,
            @NonNull String result,
            @NonNull String errCode,
            @NonNull String errMsg,
            @NonNull String subErrCode,
            @NonNull String subErrMsg) {
        Map<String, String> map = new HashMap<>(8);
        map.put("log_tag", "find_switch");
        map.put("event_id", "switchCheckServerResult");
        map.put("track_id", trackId);
        map.put("result", result);
        map.put("err_code", errCode);
        map.put("err_msg", errMsg);
        map.put("sub_err_code", subErrCode);
        map.put("sub_err_msg", subErrMsg);
        return Collections.unmodifiableMap(map);
    }

}
