/*
 * Builds tracking-event payloads as string-to-string maps, one public static factory per event id.
 * The class has no fields and no shared state, so calls are independent and may come in any order.
 * Each factory allocates a new HashMap sized to the number of entries it will hold and writes a
 * literal log_tag and event_id. Most factories then write a literal type (click or view) and
 * event_result (page, jump_out or empty), and every factory copies its String arguments under
 * fixed keys. The map is returned through Collections.unmodifiableMap, and once the method returns
 * the backing HashMap is reachable only through that wrapper, so callers cannot alter the payload.
 */
package tracking;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds static factories only. No constructor is declared, so Java supplies a public no-arg one,
 * but an instance carries no state and each method is reached through the class. Two log_tag
 * literals, 2022 and 2023, are split across the events. A method's tag is fixed in its body and is
 * never derived from its event id or arguments, so a new event needs its tag written in
 * explicitly.
 */
public class TrackIds {

    /**
     * 事件ID为find_phone_clk_lock的点击埋点
     */
    @NonNull
    public static Map<String, String> buildFindPhoneLockClick() {
        // Capacity 4 matches the four entries put below. It is only a sizing hint for the HashMap
        // and does not cap how many keys the map can hold.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_clk_lock");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        // The unmodifiable view throws UnsupportedOperationException on put, remove or clear. A
        // caller that wants to add shared fields must first copy this map into one of its own.
        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_pwd_active的点击埋点
     */
    @NonNull
    public static Map<String, String> buildFindPhonePwdActiveClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Same four-key click shape as buildFindPhoneLockClick, but tagged 2022 rather than 2023.
        // The tag is chosen per event here, not by any shared rule.
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_clk_pwd_active");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_remove的点击埋点
     */
    @NonNull
    public static Map<String, String> buildFindPhoneRemoveClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        // Tag, type and event_result all equal those of buildFindPhoneLockClick, so event_id is
        // the only value that tells the two payloads apart.
        simpleMap.put("event_id", "find_phone_clk_remove");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_retrieve_password的点击埋点
     *
     * @param status    参数status
     */
    @NonNull
    public static Map<String, String> buildRetrievePasswordClick(@NonNull String status) {
        // Five entries, the four fixed ones plus status, hence capacity 5.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_clk_retrieve_password");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        // status is copied as given. @NonNull is an annotation that this method does not check,
        // and HashMap accepts null values, so a null argument would be stored as a null entry
        // rather than rejected here.
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_ringtone的点击埋点
     *
     * @param resultId   参数result_id
     * @param trackId    参数track_id
     */
    @NonNull
    public static Map<String, String> buildRingtoneClick(@NonNull String resultId, @NonNull String trackId) {
        // Six entries in all: four fixed plus result_id and track_id, matching the capacity of 6.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_clk_ringtone");
        simpleMap.put("type", "click");
        // event_result is empty although type is click. The literal is set per method, not derived
        // from the type, so click factories here carry page, jump_out or empty.
        simpleMap.put("event_result", "empty");
        simpleMap.put("result_id", resultId);
        // result_id and track_id are independent keys. Passing the same string for both stores it
        // twice, and swapping the two arguments at the call site still compiles because both are
        // Strings.
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_rubout的点击埋点
     */
    @NonNull
    public static Map<String, String> buildRuboutClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_clk_rubout");
        simpleMap.put("type", "click");
        // Tag, type and event_result match those of buildFindPhoneRemoveClick, so event_id alone
        // separates the two payloads.
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_close_req的埋点
     *
     * @param scene   参数scene
     * @param trackId 参数track_id
     */
    @NonNull
    public static Map<String, String> buildCloseRequest(@NonNull String scene, @NonNull String trackId) {
        // Four entries, but a different shape from the click factories: no type or event_result
        // key is written, so Map.get on either key returns null for this payload.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_close_req");
        simpleMap.put("scene", scene);
        // scene and trackId are the only caller inputs. Together with log_tag and event_id they
        // fill the capacity of 4 exactly.
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_help_others的点击埋点
     */
    @NonNull
    public static Map<String, String> buildHelpOthersClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_help_others");
        simpleMap.put("type", "click");
        // event_result is jump_out here, against page in buildFindPhoneLockClick. It is a fixed
        // literal per factory, so a different outcome means editing this string.
        simpleMap.put("event_result", "jump_out");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_help_others_client的点击埋点
     */
    @NonNull
    public static Map<String, String> buildHelpOthersClientClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Tagged 2023, while buildHelpOthersClick uses 2022. The two event ids differ by the
        // _client suffix and otherwise carry the same type and result.
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_help_others_client");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_lead_set_password的曝光埋点
     *
     * @param status    参数status
     */
    @NonNull
    public static Map<String, String> buildLeadSetPasswordView(@NonNull String status) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_lead_set_password");
        // type view pairs with event_result empty, the pairing used by every factory in this class
        // that writes the literal view.
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // status uses the same key as in buildLeadSetPasswordClick, whose payload differs from
        // this one in event_id, type and event_result.
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_open_password_status的点击埋点
     *
     * @param status    参数status
     */
    @NonNull
    public static Map<String, String> buildOpenPasswordStatusClick(@NonNull String status) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_open_password_status");
        simpleMap.put("type", "click");
        // jump_out plus the caller's status makes five entries, equal to the capacity of 5.
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_open_req1的埋点
     *
     * @param scene   参数scene
     * @param trackId 参数track_id
     */
    @NonNull
    public static Map<String, String> buildOpenRequest(@NonNull String scene, @NonNull String trackId) {
        // Same four-key shape as buildCloseRequest, with no type or event_result. The two payloads
        // differ only in event_id and in the caller's scene and track_id values.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_open_req1");
        simpleMap.put("scene", scene);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_pwd_active_detail的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildPwdActiveDetailView() {
        // With no parameters, every call returns an equal map. Each call still allocates a new
        // HashMap and wrapper rather than reusing a shared instance.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_pwd_active_detail");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_pwd_active_failure的曝光埋点
     *
     * @param resultId   参数result_id
     */
    @NonNull
    public static Map<String, String> buildPwdActiveFailureView(@NonNull String resultId) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_pwd_active_failure");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // resultId fills the fifth entry. The map holds the String reference, and Java strings are
        // immutable, so the stored value cannot change after return.
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_turn_on的点击埋点
     *
     * @param status       参数status
     * @param scene        参数scene
     * @param trackId      参数track_id
     * @param matchDevice  参数match_device
     */
    @NonNull
    public static Map<String, String> buildTurnOnClick(@NonNull String status, @NonNull String scene,
                                                       @NonNull String trackId, @NonNull String matchDevice) {
        // Eight entries, four fixed plus status, scene, trackId and matchDevice, matching capacity
        // 8.
        Map<String, String> simpleMap = new HashMap<>(8);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_turn_on");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        // The four arguments are written under keys in parameter order. All are Strings, so
        // swapping two at a call site compiles and swaps what their keys hold.
        simpleMap.put("status", status);
        simpleMap.put("scene", scene);
        simpleMap.put("track_id", trackId);
        simpleMap.put("match_device", matchDevice);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_request的曝光埋点
     *
     * @param locReportType 参数loc_report_type
     */
    @NonNull
    public static Map<String, String> buildLocReportRequest(@NonNull String locReportType) {
        Map<String, String> simpleMap = new HashMap<>(5);
        // Tagged 2023, with the fixed view and empty pair plus one caller value, five entries in
        // all.
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_request");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // The key is loc_report_type in snake case, while buildReportLastLocationView stores its
        // similarly named value under locReportType. A reader of these maps must use the exact
        // spelling for each event.
        simpleMap.put("loc_report_type", locReportType);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_watch_connect_pup_page的埋点
     *
     * @param type         参数type
     * @param eventResult  参数event_result
     * @param status       参数status
     * @param enterId      参数enter_id
     * @param clickType    参数click_type
     */
    @NonNull
    public static Map<String, String> buildWatchConnectPopupPage(@NonNull String type, @NonNull String eventResult,
                                                                 @NonNull String status, @NonNull String enterId,
                                                                 @NonNull String clickType) {
        // type and event_result come from the caller rather than from literals, so this event id
        // can carry any type value. Seven keys in all, capacity 7.
        Map<String, String> simpleMap = new HashMap<>(7);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_watch_connect_pup_page");
        simpleMap.put("type", type);
        // eventResult is stored without any check against the page, jump_out or empty literals the
        // fixed-shape factories use.
        simpleMap.put("event_result", eventResult);
        simpleMap.put("status", status);
        simpleMap.put("enter_id", enterId);
        simpleMap.put("click_type", clickType);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_watch_setting_pup_page的埋点
     *
     * @param type         参数type
     * @param eventResult  参数event_result
     * @param status       参数status
     * @param enterId      参数enter_id
     * @param clickType    参数click_type
     */
    @NonNull
    public static Map<String, String> buildWatchSettingPopupPage(@NonNull String type, @NonNull String eventResult,
                                                                 @NonNull String status, @NonNull String enterId,
                                                                 @NonNull String clickType) {
        // Same seven keys and argument order as buildWatchConnectPopupPage, with only event_id
        // differing. A key added to one builder is not added to the other.
        Map<String, String> simpleMap = new HashMap<>(7);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_watch_setting_pup_page");
        simpleMap.put("type", type);
        simpleMap.put("event_result", eventResult);
        simpleMap.put("status", status);
        simpleMap.put("enter_id", enterId);
        simpleMap.put("click_type", clickType);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为history_locate_btn的点击埋点
     *
     * @param itemType     参数item_type
     * @param itemName     参数item_name
     * @param deviceModel  参数device_model
     * @param deviceId     参数device_id
     */
    @NonNull
    public static Map<String, String> buildHistoryLocateClick(@NonNull String itemType, @NonNull String itemName,
                                                       @NonNull String deviceModel, @NonNull String deviceId) {
        // Eight entries, capacity 8. The four item and device keys below recur with identical
        // names in buildRouteNavigationClick and buildReportLastLocationView.
        Map<String, String> simpleMap = new HashMap<>(8);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "history_locate_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");
        simpleMap.put("item_type", itemType);
        simpleMap.put("item_name", itemName);
        simpleMap.put("device_model", deviceModel);
        // deviceId is the last of four same-typed String parameters. Their order at the call site
        // alone decides which key receives which value.
        simpleMap.put("device_id", deviceId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为history_locate_delete的点击埋点
     */
    @NonNull
    public static Map<String, String> buildHistoryLocateDeleteClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "history_locate_delete");
        simpleMap.put("type", "click");
        // A click with event_result empty, the same pairing as buildDeleteLocateDialogClick and
        // buildSimCallClick.
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为learn_more的点击埋点
     */
    @NonNull
    public static Map<String, String> buildLearnMoreClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Tagged 2022, while the history and nearby factories around it use 2023. The tag is a
        // literal per method.
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "learn_more");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为location_instruction_result的曝光埋点
     *
     * @param result    参数result
     * @param trackId   参数track_id
     */
    @NonNull
    public static Map<String, String> buildLocationInstructionResult(@NonNull String result, @NonNull String trackId) {
        // Six entries: four fixed plus result and track_id. These are the same keys
        // buildRemoveInstructionResult and buildRingInstructionResult write.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "location_instruction_result");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result", result);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为logout_findphone的曝光埋点
     *
     * @param status    参数status
     */
    @NonNull
    public static Map<String, String> buildLogoutView(@NonNull String status) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2023");
        // Fixed view and empty entries plus status give five entries, capacity 5.
        simpleMap.put("event_id", "logout_findphone");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为nearby_wlan_btn的点击埋点
     */
    @NonNull
    public static Map<String, String> buildNearbyWlanClick() {
        // Four fixed entries and no arguments. The click in this method leads to page, while
        // buildNearbyWlanView records the view with an is_wlan value.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "nearby_wlan_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为nearby_wlan_page的曝光埋点
     *
     * @param isWlan   参数is_wlan
     */
    @NonNull
    public static Map<String, String> buildNearbyWlanView(@NonNull String isWlan) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "nearby_wlan_page");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // isWlan is a String, not a boolean, so whatever text the caller passes is stored verbatim
        // under is_wlan.
        simpleMap.put("is_wlan", isWlan);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为no_map_dialog的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildNoMapDialogView() {
        // Paired by event id with buildNoMapDialogClick. This view writes empty where the click
        // writes jump_out.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "no_map_dialog");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为add_desktop_btn的点击埋点
     */
    @NonNull
    public static Map<String, String> buildAddDesktopClick() {
        // A parameterless click with event_result empty. Its status counterpart,
        // buildAddDesktopStatusView, takes a result_id.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "add_desktop_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为no_map_dialog_btn的点击埋点
     */
    @NonNull
    public static Map<String, String> buildNoMapDialogClick() {
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "no_map_dialog_btn");
        simpleMap.put("type", "click");
        // jump_out here, unlike the empty result of the dialog's view event in
        // buildNoMapDialogView.
        simpleMap.put("event_result", "jump_out");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为add_desktop_icon的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildAddDesktopIconView() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Tagged 2022, while buildAddDesktopIconClientView writes 2023 for the _client variant of
        // the same id.
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "add_desktop_icon");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为open_findphone的曝光埋点
     *
     * @param result              参数result
     * @param entrance            参数entrance
     * @param lockPasswordStatus  参数lockPasswordStatus
     * @param errCode             参数err_code
     * @param errMsg              参数err_msg
     * @param resultType          参数result_type
     * @param subErrMsg           参数sub_err_msg
     * @param subErrCode          参数sub_err_code
     * @param scene               参数scene
     * @param trackId             参数track_id
     */
    @NonNull
    public static Map<String, String> buildOpenFindPhoneView(@NonNull String result, @NonNull String entrance,
                                                             @NonNull String lockPasswordStatus, @NonNull String errCode,
                                                             @NonNull String errMsg, @NonNull String resultType,
                                                             @NonNull String subErrMsg, @NonNull String subErrCode,
                                                             @NonNull String scene, @NonNull String trackId) {
        // Fourteen entries, four fixed plus ten arguments, equal to the capacity of 14.
        Map<String, String> simpleMap = new HashMap<>(14);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "open_findphone");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result", result);
        simpleMap.put("entrance", entrance);
        // The key lockPasswordStatus is camel case, unlike the snake-case keys around it. The
        // exact spelling is what a reader of this map must look up.
        simpleMap.put("lockPasswordStatus", lockPasswordStatus);
        simpleMap.put("err_code", errCode);
        simpleMap.put("err_msg", errMsg);
        simpleMap.put("result_type", resultType);
        // Parameter order here is subErrMsg before subErrCode, the reverse of
        // buildReportLastLocationView and buildCloseFindPhoneView. A call site cannot reuse one
        // argument order across these builders without swapping code and message.
        simpleMap.put("sub_err_msg", subErrMsg);
        simpleMap.put("sub_err_code", subErrCode);
        simpleMap.put("scene", scene);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为add_desktop_icon_client的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildAddDesktopIconClientView() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Tagged 2023, against 2022 in buildAddDesktopIconView. Otherwise the two payloads share
        // type, event_result and the id stem.
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "add_desktop_icon_client");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为owner_msg_mod的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildOwnerMsgModView() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Four fixed entries with no caller data. Each call builds a fresh map with identical
        // content.
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "owner_msg_mod");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为add_desktop_status的曝光埋点
     *
     * @param resultId   参数result_id
     */
    @NonNull
    public static Map<String, String> buildAddDesktopStatusView(@NonNull String resultId) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "add_desktop_status");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // result_id is the only caller value. As with the _client variant, the tag is the sole
        // difference besides event_id.
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为remove_confirm_btn的点击埋点
     *
     * @param scene    参数scene
     * @param trackId  参数track_id
     */
    @NonNull
    public static Map<String, String> buildRemoveConfirmClick(@NonNull String scene, @NonNull String trackId) {
        // Six entries: click, jump_out, and the caller's scene and track_id.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "remove_confirm_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("scene", scene);
        // scene and track_id use the same keys as buildCloseRequest and
        // buildRefreshSingleDeviceClick.
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为add_desktop_status_client的曝光埋点
     *
     * @param resultId   参数result_id
     */
    @NonNull
    public static Map<String, String> buildAddDesktopStatusClientView(@NonNull String resultId) {
        Map<String, String> simpleMap = new HashMap<>(5);
        // Tagged 2023, whereas buildAddDesktopStatusView uses 2022 for the id without _client.
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "add_desktop_status_client");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为remove_instruction_result的曝光埋点
     *
     * @param result    参数result
     * @param trackId   参数track_id
     */
    @NonNull
    public static Map<String, String> buildRemoveInstructionResult(@NonNull String result, @NonNull String trackId) {
        // Six entries. result and track_id come from the caller unchanged, with no check on their
        // content.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "remove_instruction_result");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result", result);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为click_delete_device_command的点击埋点
     */
    @NonNull
    public static Map<String, String> buildDeleteDeviceCommandClick() {
        // Parameterless click with event_result empty. Every call yields an equal four-entry map.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "click_delete_device_command");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为report_last_location的曝光埋点
     *
     * @param resultId        参数result_id
     * @param locReportType   参数locReportType
     * @param locResultType   参数loc_result_type
     * @param locationDetail  参数location_detail
     * @param errCode         参数err_code
     * @param errMsg          参数err_msg
     * @param subErrCode      参数sub_err_code
     * @param subErrMsg       参数sub_err_msg
     * @param itemType        参数item_type
     * @param itemName        参数item_name
     * @param deviceModel     参数device_model
     * @param deviceId        参数device_id
     */
    @NonNull
    public static Map<String, String> buildReportLastLocationView(@NonNull String resultId, @NonNull String locReportType,
                                                                  @NonNull String locResultType, @NonNull String locationDetail,
                                                                  @NonNull String errCode,@NonNull String errMsg,
                                                                  @NonNull String subErrCode, @NonNull String subErrMsg,
                                                                  @NonNull String itemType, @NonNull String itemName,
                                                                  @NonNull String deviceModel, @NonNull String deviceId) {
        // Sixteen entries, four fixed and twelve arguments, equal to capacity 16. It is the
        // largest payload in this class.
        Map<String, String> simpleMap = new HashMap<>(16);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "report_last_location");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result_id", resultId);
        // The key here is camel case locReportType, while buildLocReportRequest writes
        // loc_report_type. Each event must be read with its own spelling.
        simpleMap.put("locReportType", locReportType);
        simpleMap.put("loc_result_type", locResultType);
        simpleMap.put("location_detail", locationDetail);
        simpleMap.put("err_code", errCode);
        simpleMap.put("err_msg", errMsg);
        // err_code, err_msg, sub_err_code and sub_err_msg follow the same parameter order as
        // buildCloseFindPhoneView.
        simpleMap.put("sub_err_code", subErrCode);
        simpleMap.put("sub_err_msg", subErrMsg);
        simpleMap.put("item_type", itemType);
        simpleMap.put("item_name", itemName);
        simpleMap.put("device_model", deviceModel);
        // The four item and device keys match those of buildHistoryLocateClick and
        // buildRouteNavigationClick.
        simpleMap.put("device_id", deviceId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为click_devices_list_item的点击埋点
     *
     * @param deviceName       参数device_name
     * @param isCurrentDevice  参数is_current_device
     * @param onlineStatus     参数online_status
     * @param locationStatus   参数location_status
     * @param clkType          参数clk_type
     */
    @NonNull
    public static Map<String, String> buildDevicesListItemClick(@NonNull String deviceName, @NonNull String isCurrentDevice,
                                                                @NonNull String onlineStatus, @NonNull String locationStatus,
                                                                @NonNull String clkType) {
        // Nine entries, capacity 9. The four device-status keys below recur in
        // buildFeedbackEnterClick, which omits clk_type.
        Map<String, String> simpleMap = new HashMap<>(9);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "click_devices_list_item");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");
        simpleMap.put("device_name", deviceName);
        simpleMap.put("is_current_device", isCurrentDevice);
        simpleMap.put("online_status", onlineStatus);
        simpleMap.put("location_status", locationStatus);
        // clkType is stored as given. It sits beside type rather than replacing it, so the map
        // carries both the fixed click and the caller's value.
        simpleMap.put("clk_type", clkType);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为retrieve_device_btn的点击埋点
     *
     * @param resultId   参数result_id
     */
    @NonNull
    public static Map<String, String> buildRetrieveDeviceClick(@NonNull String resultId) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "retrieve_device_btn");
        simpleMap.put("type", "click");
        // page result plus result_id makes five entries. buildRetrieveDevicePageView records the
        // matching view without a result_id.
        simpleMap.put("event_result", "page");
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为click_refresh_single_device的点击埋点
     *
     * @param scene    参数scene
     * @param trackId  参数track_id
     */
    @NonNull
    public static Map<String, String> buildRefreshSingleDeviceClick(@NonNull String scene, @NonNull String trackId) {
        // Six entries. A click with event_result empty, plus scene and track_id from the caller.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "click_refresh_single_device");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");
        simpleMap.put("scene", scene);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为retrieve_device_page的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildRetrieveDevicePageView() {
        // Tagged 2022, like buildRetrieveDeviceClick. Four fixed entries and no caller data.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "retrieve_device_page");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为clk_find_phone_match_device_switch的曝光埋点
     *
     * @param status    参数status
     * @param enterId   参数enter_id
     * @param resultId  参数result_id
     */
    @NonNull
    public static Map<String, String> buildMatchDeviceSwitchView(@NonNull String status, @NonNull String enterId,
                                                                  @NonNull String resultId) {
        // Seven entries: status, enter_id and result_id on top of the fixed four.
        Map<String, String> simpleMap = new HashMap<>(7);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "clk_find_phone_match_device_switch");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("status", status);
        // enter_id uses the same key as in the two watch popup builders, so these three payloads
        // share that field name.
        simpleMap.put("enter_id", enterId);
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为ring_instruction_result的曝光埋点
     *
     * @param result    参数result
     * @param trackId   参数track_id
     */
    @NonNull
    public static Map<String, String> buildRingInstructionResult(@NonNull String result, @NonNull String trackId) {
        // Six entries with the same key set as buildLocationInstructionResult. Only event_id
        // differs between the two.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "ring_instruction_result");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result", result);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为close_findphone的曝光埋点
     *
     * @param resultId    参数result_id
     * @param errCode     参数err_code
     * @param errMsg      参数err_msg
     * @param subErrCode  参数sub_err_code
     * @param subErrMsg   参数sub_err_msg
     * @param scene       参数scene
     * @param trackId     参数track_id
     */
    @NonNull
    public static Map<String, String> buildCloseFindPhoneView(@NonNull String resultId, @NonNull String errCode,
                                                              @NonNull String errMsg, @NonNull String subErrCode,
                                                              @NonNull String subErrMsg, @NonNull String scene,
                                                              @NonNull String trackId) {
        // Eleven entries, four fixed plus seven arguments, equal to capacity 11.
        Map<String, String> simpleMap = new HashMap<>(11);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "close_findphone");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result_id", resultId);
        simpleMap.put("err_code", errCode);
        simpleMap.put("err_msg", errMsg);
        simpleMap.put("sub_err_code", subErrCode);
        simpleMap.put("sub_err_msg", subErrMsg);
        // scene and track_id end the payload with the same keys that buildOpenFindPhoneView writes
        // last.
        simpleMap.put("scene", scene);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为route_navigation_btn的点击埋点
     *
     * @param itemType     参数item_type
     * @param itemName     参数item_name
     * @param deviceModel  参数device_model
     * @param deviceId     参数device_id
     */
    @NonNull
    public static Map<String, String> buildRouteNavigationClick(@NonNull String itemType, @NonNull String itemName,
                                                         @NonNull String deviceModel, @NonNull String deviceId) {
        // Eight entries with the same key set and parameter order as buildHistoryLocateClick. Only
        // event_id differs.
        Map<String, String> simpleMap = new HashMap<>(8);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "route_navigation_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");
        simpleMap.put("item_type", itemType);
        simpleMap.put("item_name", itemName);
        simpleMap.put("device_model", deviceModel);
        simpleMap.put("device_id", deviceId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为delete_locate_dialog的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildDeleteLocateDialogView() {
        // Four fixed entries for the view. The click on the same dialog is built by
        // buildDeleteLocateDialogClick.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "delete_locate_dialog");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为route_navigation_dialog的曝光埋点
     *
     * @param mapName    参数map_name
     */
    @NonNull
    public static Map<String, String> buildRouteNavigationDialogView(@NonNull String mapName) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "route_navigation_dialog");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // map_name is the only caller value here. buildRouteNavigationDialogClick writes it under
        // the same key alongside btn_text.
        simpleMap.put("map_name", mapName);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为delete_locate_dialog_btn的点击埋点
     */
    @NonNull
    public static Map<String, String> buildDeleteLocateDialogClick() {
        // Click with event_result empty. No caller data, so the map is the same on every call.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "delete_locate_dialog_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为route_navigation_dialog_btn的点击埋点
     *
     * @param btnText   参数btn_text
     * @param mapName   参数map_name
     */
    @NonNull
    public static Map<String, String> buildRouteNavigationDialogClick(@NonNull String btnText, @NonNull String mapName) {
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "route_navigation_dialog_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        // btnText and mapName both land in this payload. Passing them in swapped order compiles
        // and swaps the two keys' values.
        simpleMap.put("btn_text", btnText);
        simpleMap.put("map_name", mapName);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为device_locate_result的曝光埋点
     *
     * @param locateTime    参数locate_time
     * @param locationType  参数location_type
     * @param device        参数device
     * @param resultId      参数result_id
     */
    @NonNull
    public static Map<String, String> buildDeviceLocateResultView(@NonNull String locateTime, @NonNull String locationType,
                                                                  @NonNull String device, @NonNull String resultId) {
        // Eight entries: four fixed plus locate_time, location_type, device and result_id.
        Map<String, String> simpleMap = new HashMap<>(8);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "device_locate_result");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        // locateTime is a String and is stored as passed. No formatting or parsing happens here.
        simpleMap.put("locate_time", locateTime);
        simpleMap.put("location_type", locationType);
        simpleMap.put("device", device);
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为rubout_confirm_btn的点击埋点
     *
     * @param trackId    参数track_id
     */
    @NonNull
    public static Map<String, String> buildRuboutConfirmClick(@NonNull String trackId) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "rubout_confirm_btn");
        simpleMap.put("type", "click");
        // jump_out plus track_id makes five entries, capacity 5.
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为device_power_net_view的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildDevicePowerNetView() {
        // Four fixed entries with no caller data, tagged 2023.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "device_power_net_view");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为rubout_page的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildRuboutPageView() {
        // Paired by id stem with buildRuboutConfirmClick and buildRuboutVerifyResultView. This
        // view carries no caller fields.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "rubout_page");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为enter_find_phone的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildEnterFindPhoneView() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Tagged 2022, while buildEnterFindPhoneAppView uses 2023 for the _application variant.
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "enter_find_phone");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为rubout_verify_result的曝光埋点
     *
     * @param resultId   参数result_id
     * @param trackId    参数track_id
     */
    @NonNull
    public static Map<String, String> buildRuboutVerifyResultView(@NonNull String resultId, @NonNull String trackId) {
        // Six entries: result_id and track_id from the caller on top of the fixed four.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "rubout_verify_result");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result_id", resultId);
        simpleMap.put("track_id", trackId);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为enter_find_phone_application的曝光埋点
     */
    @NonNull
    public static Map<String, String> buildEnterFindPhoneAppView() {
        Map<String, String> simpleMap = new HashMap<>(4);
        // Tagged 2023. Otherwise the shape matches buildEnterFindPhoneView.
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "enter_find_phone_application");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为safe_setup_clk的点击埋点
     *
     * @param setupName   参数setup_name
     * @param status      参数status
     */
    @NonNull
    public static Map<String, String> buildSafeSetupClick(@NonNull String setupName, @NonNull String status) {
        // Six entries. setup_name and status are both caller Strings, copied without checks.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "safe_setup_clk");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");
        simpleMap.put("setup_name", setupName);
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为erase_instruction_result的曝光埋点
     *
     * @param result    参数result
     */
    @NonNull
    public static Map<String, String> buildEraseInstructionResult(@NonNull String result) {
        // Five entries. Unlike the other instruction-result builders, no track_id is written, only
        // result.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "erase_instruction_result");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("result", result);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为safe_setup_guide_clk的点击埋点
     */
    @NonNull
    public static Map<String, String> buildSafeSetupGuideClick() {
        // Four fixed entries. The click leads to page, as with buildSafeSetupClick, but without
        // caller data.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "safe_setup_guide_clk");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为faq_clk的点击埋点
     *
     * @param text   参数text
     */
    @NonNull
    public static Map<String, String> buildFaqClick(@NonNull String text) {
        // Tagged 2022. The caller's text is stored verbatim under the key text.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "faq_clk");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("text", text);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为safe_setup_page的曝光埋点
     *
     * @param finishedSetup    参数finished_setup
     * @param unfinishedSetup  参数unfinished_setup
     */
    @NonNull
    public static Map<String, String> buildSafeSetupView(@NonNull String finishedSetup, @NonNull String unfinishedSetup) {
        // Six entries. finished_setup and unfinished_setup are separate Strings with no check that
        // they differ.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "safe_setup_page");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("finished_setup", finishedSetup);
        simpleMap.put("unfinished_setup", unfinishedSetup);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为feedback_enter的点击埋点
     *
     * @param deviceName       参数device_name
     * @param isCurrentDevice  参数is_current_device
     * @param onlineStatus     参数online_status
     * @param locationStatus   参数location_status
     */
    @NonNull
    public static Map<String, String> buildFeedbackEnterClick(@NonNull String deviceName, @NonNull String isCurrentDevice,
                                                                @NonNull String onlineStatus, @NonNull String locationStatus) {
        // Eight entries, capacity 8. Same four device-status keys and order as
        // buildDevicesListItemClick, minus clk_type.
        Map<String, String> simpleMap = new HashMap<>(8);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "feedback_enter");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");
        simpleMap.put("device_name", deviceName);
        simpleMap.put("is_current_device", isCurrentDevice);
        simpleMap.put("online_status", onlineStatus);
        simpleMap.put("location_status", locationStatus);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为sim_call_clk的点击埋点
     */
    @NonNull
    public static Map<String, String> buildSimCallClick() {
        // Parameterless click with event_result empty, tagged 2023.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "sim_call_clk");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "empty");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_application_mapselect_btn的点击埋点
     *
     * @param clickInfo 参数click_info
     */
    @NonNull
    public static Map<String, String> buildMapSelectClick(@NonNull String clickInfo) {
        // Five entries. clickInfo is the only caller value and lands under click_info.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_application_mapselect_btn");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");
        simpleMap.put("click_info", clickInfo);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_application_refresh的点击埋点
     */
    @NonNull
    public static Map<String, String> buildAppRefreshClick() {
        // Four fixed entries. A page-result click with no caller data.
        Map<String, String> simpleMap = new HashMap<>(4);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_application_refresh");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_check_password_notice的曝光埋点
     *
     * @param status   参数status
     */
    @NonNull
    public static Map<String, String> buildCheckPasswordNoticeView(@NonNull String status) {
        // View of the notice, paired with buildCheckPasswordNoticeClick. Both store status under
        // the same key.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_check_password_notice");
        simpleMap.put("type", "view");
        simpleMap.put("event_result", "empty");
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_check_password_notice的点击埋点
     *
     * @param status   参数status
     */
    @NonNull
    public static Map<String, String> buildCheckPasswordNoticeClick(@NonNull String status) {
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        // Same status key as the view above, but click and jump_out in place of view and empty.
        simpleMap.put("event_id", "find_phone_clk_check_password_notice");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_complaint_unlock的点击埋点
     *
     * @param status   参数status
     */
    @NonNull
    public static Map<String, String> buildComplaintUnlockClick(@NonNull String status) {
        // Tagged 2022, with the same five-key shape as buildCheckPasswordNoticeClick.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_clk_complaint_unlock");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_lead_set_password的点击埋点
     *
     * @param status   参数status
     */
    @NonNull
    public static Map<String, String> buildLeadSetPasswordClick(@NonNull String status) {
        // The click counterpart of buildLeadSetPasswordView, with the same status key and tag.
        Map<String, String> simpleMap = new HashMap<>(5);
        simpleMap.put("log_tag", "2022");
        simpleMap.put("event_id", "find_phone_clk_lead_set_password");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "jump_out");
        simpleMap.put("status", status);

        return Collections.unmodifiableMap(simpleMap);
    }

    /**
     * 事件ID为find_phone_clk_location的点击埋点
     *
     * @param triggerType   参数trigger_type
     * @param resultId      参数result_id
     */
    @NonNull
    public static Map<String, String> buildLocationClick(@NonNull String triggerType, @NonNull String resultId) {
        // Six entries, capacity 6: the fixed click and page entries plus trigger_type and
        // result_id.
        Map<String, String> simpleMap = new HashMap<>(6);
        simpleMap.put("log_tag", "2023");
        simpleMap.put("event_id", "find_phone_clk_location");
        simpleMap.put("type", "click");
        simpleMap.put("event_result", "page");
        // triggerType and resultId are both Strings, so only their position in the call decides
        // which key each one fills.
        simpleMap.put("trigger_type", triggerType);
        simpleMap.put("result_id", resultId);

        return Collections.unmodifiableMap(simpleMap);
    }
}
