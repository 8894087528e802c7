/*
 * Builds analytics event payloads for the item search, add, tutorial, authorization, removal,
 * rename, alert, command and binding flows as String-to-String maps. Each static method fills a
 * fresh HashMap with a fixed log_tag and event_id, adds type and event_result for screen and click
 * events, copies its arguments under matching keys and returns the map wrapped by
 * Collections.unmodifiableMap. The methods share no state, so they can be called in any order, and
 * each call returns a new map. Methods tagged "2024" come mostly in pairs named _req and _ret,
 * both keyed by item_type and track_id, and carry no type or event_result.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ItemEvents {

    /**
     * 进入item搜索界面埋点
     */
    @NonNull
    public static Map<String, String> searchStartEvent(@NonNull String track_id)
     {
        // Five entries: four constants plus track_id. In this class a "view" type is always paired
        // with event_result "empty" and a "click" type with "page"; keep that pairing when adding
        // events.
        Map<String, String> params = new HashMap<>(5);
         params.put("log_tag", "2023");
         params.put("event_id", "item_search_sdk_start");
         params.put("type", "view");
         params.put("event_result", "empty");
         params.put("track_id", track_id);
        // Put or remove on the returned wrapper throws UnsupportedOperationException, so a caller
        // that needs extra keys must copy the map into a new one first.
        return Collections.unmodifiableMap(params);
    }

    /**
     * 进入item搜索结果页面埋点
     */
    @NonNull
    public static Map<String, String> searchResultEvent(@NonNull String track_id, @NonNull String error, @NonNull String result_id)
    {
        // Result counterpart of searchStartEvent with the same track_id key; error and result_id
        // are stored verbatim, and nothing here relates their values to each other.
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2023");
        params.put("event_id", "item_search_sdk_result");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("track_id", track_id);
        params.put("error", error);
        params.put("result_id", result_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * 进入手机查找界面埋点
     */
    @NonNull
    public static Map<String, String> finderPageEvent(@NonNull String device_num, @NonNull String show_dev_list) {
        // Carries no track_id, unlike the search events; device_num and show_dev_list are strings,
        // so a caller holding a count must convert it first, e.g. 3 becomes "3".
        Map<String, String> params = new HashMap<>(6);
        params.put("log_tag", "2023");
        params.put("event_id", "item_finder_page");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("device_num", device_num);
        params.put("show_dev_list", show_dev_list);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Nine entries. is_default is a String rather than a boolean, so the caller chooses its text
     * form; all five arguments go in unchanged.
     */
    @NonNull
    public static Map<String, String> searchResultClkEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String track_id, @NonNull String btn_text, @NonNull String is_default)
    {
        Map<String, String> params = new HashMap<>(9);
        params.put("log_tag", "2023");
        params.put("event_id", "item_search_result_clk");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("track_id", track_id);
        params.put("btn_text", btn_text);
        params.put("is_default", is_default);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Uses the same item_type, item_name and track_id keys as searchResultClkEvent, so the dialog
     * and the click can be matched on those values.
     */
    @NonNull
    public static Map<String, String> searchResultDialogEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2023");
        params.put("event_id", "item_search_result_dialog");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Only track_id varies; the other four entries are constants.
     */
    @NonNull
    public static Map<String, String> bluetoothOffDialogEvent(@NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(5);
        params.put("log_tag", "2023");
        params.put("event_id", "bluetooth_off_dialog");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }
    /**
     * clk_type is recorded verbatim next to track_id, giving six entries.
     */
    @NonNull
    public static Map<String, String> addItemClickEvent(@NonNull String clk_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(6);
        params.put("log_tag", "2023");
        params.put("event_id", "add_item_click");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("clk_type", clk_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Takes no arguments, so every call yields an equal four-entry map of constants with no
     * track_id or item data.
     */
    @NonNull
    public static Map<String, String> addItemLearnMoreEvent()
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2023");
        params.put("event_id", "add_item_learn_more");
        params.put("type", "click");
        params.put("event_result", "page");
        return Collections.unmodifiableMap(params);
    }

    /**
     * The view half of the tutorial pair; itemTutorialClickEvent takes the same three arguments
     * and differs only in event_id, type and event_result.
     */
    @NonNull
    public static Map<String, String> itemTutorialDialogShowEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2023");
        params.put("event_id", "item_tutorial_dialog");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Click half of the tutorial pair.
     */
    @NonNull
    public static Map<String, String> itemTutorialClickEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2023");
        params.put("event_id", "item_tutorial_clk");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * The view half of the authorization pair; itemAuthAgreeEvent takes the same arguments and
     * differs only in event_id, type and event_result.
     */
    @NonNull
    public static Map<String, String> itemAuthDialogEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2023");
        params.put("event_id", "item_auth_dialog");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Click half of the authorization pair.
     */
    @NonNull
    public static Map<String, String> itemAuthAgreeEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2023");
        params.put("event_id", "item_auth_agree");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Carries device_model and device_id instead of track_id, giving eight entries.
     */
    @NonNull
    public static Map<String, String> clickItemListEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id)
    {
        Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "2023");
        params.put("event_id", "click_item_list");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Same keys as removeItemSecConfirmEvent; the two differ only in event_id.
     */
    @NonNull
    public static Map<String, String> clkRemoveItemEvent(@NonNull String item_type, @NonNull String track_id, @NonNull String device_model, @NonNull String device_id)
    {
        Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "2023");
        params.put("event_id", "clk_remove_item");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Records the second confirmation of a removal with the same key set as clkRemoveItemEvent.
     */
    @NonNull
    public static Map<String, String> removeItemSecConfirmEvent(@NonNull String item_type, @NonNull String track_id, @NonNull String device_model, @NonNull String device_id)
    {
        Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "2023");
        params.put("event_id", "remove_item_sec_confirm");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Tagged "2022" and built without type or event_result, so it holds eight entries; the
     * device_type argument goes under "device_type", while the two removal clicks above use
     * "item_type".
     */
    @NonNull
    public static Map<String, String> removeItemResultEvent(@NonNull String device_type, @NonNull String device_model, @NonNull String device_id, @NonNull String result_id, @NonNull String error, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(8);
        params.put("log_tag", "2022");
        params.put("event_id", "remove_item_result");
        params.put("device_type" , device_type);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("result_id", result_id);
        params.put("error", error);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Nine entries, identifying the item by both name and device.
     */
    @NonNull
    public static Map<String, String> renameClkEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(9);
        params.put("log_tag", "2023");
        params.put("event_id", "item_rename_clk");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Same keys as renameClkEvent plus btn_text, ten entries in total.
     */
    @NonNull
    public static Map<String, String> renameDialogClkEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id,@NonNull String btn_text, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("log_tag", "2023");
        params.put("event_id", "item_rename_dialog_clk");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("btn_text", btn_text);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * The method name matches its event_id exactly; status is stored verbatim.
     */
    @NonNull
    public static Map<String, String> item_alert_notify(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id,@NonNull String status)
    {
        Map<String, String> params = new HashMap<>(9);
        params.put("log_tag", "2023");
        params.put("event_id", "item_alert_notify");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("status", status);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Click counterpart of item_alert_notify with the same five arguments; only event_id, type and
     * event_result differ.
     */
    @NonNull
    public static Map<String, String> item_alert_notify_clk(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id,@NonNull String status)
    {
        Map<String, String> params = new HashMap<>(9);
        params.put("log_tag", "2023");
        params.put("event_id", "item_alert_notify_clk");
        params.put("type", "click");
        params.put("event_result", "page");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("status", status);
        return Collections.unmodifiableMap(params);
    }


    /**
     * The command_chanel argument is stored under the key "command_channel", so renaming the
     * parameter does not change the reported key.
     */
    @NonNull
    public static Map<String, String> sendCmdReqEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id, @NonNull String command_chanel, @NonNull String command_type)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("log_tag", "2023");
        params.put("event_id", "item_send_cmd_req");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("command_channel", command_chanel);
        params.put("command_type", command_type);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Same keys as sendCmdReqEvent plus error and result_id, twelve entries in total.
     */
    @NonNull
    public static Map<String, String> sendCmdRetEvent(@NonNull String item_type, @NonNull String item_name, @NonNull String device_model, @NonNull String device_id, @NonNull String command_chanel, @NonNull String command_type, @NonNull String error , @NonNull String result_id )
    {
        Map<String, String> params = new HashMap<>(12);
        params.put("log_tag", "2023");
        params.put("event_id", "item_send_cmd_ret");
        params.put("type", "view");
        params.put("event_result", "empty");
        params.put("item_type", item_type);
        params.put("item_name", item_name);
        params.put("device_model", device_model);
        params.put("device_id", device_id);
        params.put("command_channel", command_chanel);
        params.put("command_type", command_type);
        params.put("error", error);
        params.put("result_id", result_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * A "2024" event with only device_id and extra; unlike the other "2024" events it carries no
     * item_type or track_id.
     */
    @NonNull
    public static Map<String, String> item_ble_connect(@NonNull String device_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_ble_connect");
        params.put("device_id", device_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Request events of the "2024" family hold just four entries: log_tag, event_id, item_type and
     * track_id.
     */
    @NonNull
    public static Map<String, String> item_bluetooth_connect_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_bluetooth_connect_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Result events add result, error and extra, all stored as given, for seven entries.
     */
    @NonNull
    public static Map<String, String> item_bluetooth_connect_ret(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2024");
        params.put("event_id", "item_bluetooth_connect_ret");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Uses the same four-entry request shape as item_bluetooth_connect_req.
     */
    @NonNull
    public static Map<String, String> remove_find_item_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "remove_find_item_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Request half of the key-dispatch pair.
     */
    @NonNull
    public static Map<String, String> item_dispatch_keys_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_dispatch_keys_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Result half of the key-dispatch pair, with the seven-entry result shape.
     */
    @NonNull
    public static Map<String, String> item_dispatch_keys_ret(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2024");
        params.put("event_id", "item_dispatch_keys_ret");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Request half of the key-removal pair.
     */
    @NonNull
    public static Map<String, String> remove_ble_key_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "remove_ble_key_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Unlike the other _ret events it has no extra, so it holds six entries.
     */
    @NonNull
    public static Map<String, String> remove_ble_key_ret(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(6);
        params.put("log_tag", "2024");
        params.put("event_id", "remove_ble_key_ret");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Request half of the info-fetch pair.
     */
    @NonNull
    public static Map<String, String> item_get_info_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_get_info_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Result half of the info-fetch pair, with seven entries.
     */
    @NonNull
    public static Map<String, String> item_get_info_ret(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2024");
        params.put("event_id", "item_get_info_ret");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Request half of the join-find events.
     */
    @NonNull
    public static Map<String, String> item_join_find_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_join_find_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Result half of the join-find pair.
     */
    @NonNull
    public static Map<String, String> item_join_find_ret(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2024");
        params.put("event_id", "item_join_find_ret");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Has the same keys as item_join_find_ret; only the event_id distinguishes the final result
     * from the per-request result.
     */
    @NonNull
    public static Map<String, String> item_join_find_final_result(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2024");
        params.put("event_id", "item_join_find_final_result");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }

    /**
     * The method name differs from the event_id it records, "item_start_bind"; it uses the
     * four-entry request shape.
     */
    @NonNull
    public static Map<String, String> start_bind_event(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_start_bind");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Request half of the open-find pair.
     */
    @NonNull
    public static Map<String, String> item_open_find_req(@NonNull String item_type, @NonNull String track_id)
    {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "2024");
        params.put("event_id", "item_open_find_req");
        params.put("item_type", item_type);
        params.put("track_id", track_id);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Result half of the open-find pair, with the seven-entry result shape.
     */
    @NonNull
    public static Map<String, String> item_open_find_ret(@NonNull String item_type, @NonNull String result, @NonNull String error, @NonNull String track_id, @NonNull String extra)
    {
        Map<String, String> params = new HashMap<>(7);
        params.put("log_tag", "2024");
        params.put("event_id", "item_open_find_ret");
        params.put("item_type", item_type);
        params.put("result", result);
        params.put("error", error);
        params.put("track_id", track_id);
        params.put("extra", extra);
        return Collections.unmodifiableMap(params);
    }
}
