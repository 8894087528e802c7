/*
 * Builds the payloads for upgrade-related tracking events, with each static factory returning a
 * new read-only map. Every factory sets a constant event_id, a type of "click" or "view" and an
 * event_result of "empty" or "page", then adds the caller's strings. All of them except
 * trackSetEntry fix log_tag to "2022". No state is shared between calls, so the order of calls
 * does not matter.
 */
package app.tracking2;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UpgradeEvents {

    @NonNull
    public static Map<String, String> trackNoticeInstall(@NonNull String upgradeVersion) {
        // Five entries are put, matching this capacity hint; the other factories follow the same
        // rule.
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "2022");
        map.put("event_id", "notice_install_btn");
        // Factories for button presses write "click", and those for page or dialog displays write
        // "view".
        map.put("type", "click");
        // The text "empty" is stored as a real value, so the key is present and never null.
        map.put("event_result", "empty");
        map.put("upgrade_version", upgradeVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackSetAbility(@NonNull String eventTag, @NonNull String updateId, @NonNull String abilityName) {
        Map<String, String> map = new HashMap<>(7);
        map.put("log_tag", "2022");
        map.put("event_id", "set_ability_btn");
        map.put("type", "click");
        // Only this factory and trackSetEntry report "page" as the result.
        map.put("event_result", "page");
        map.put("event_tag", eventTag);
        map.put("update_id", updateId);
        map.put("ability_name", abilityName);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackSetEntry(@NonNull String logTag) {
        Map<String, String> map = new HashMap<>(4);
        // This is the only factory in this class that takes log_tag from the caller. Passing
        // "2022" gives the same tag the others use, and a null argument is stored as a null value.
        map.put("log_tag", logTag);
        // The event_id literal is written set_enty. Any code that filters on it must use that
        // exact spelling.
        map.put("event_id", "set_enty");
        map.put("type", "click");
        map.put("event_result", "page");
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackSetPage(@NonNull String eventTag) {
        Map<String, String> map = new HashMap<>(5);
        map.put("log_tag", "2022");
        map.put("event_id", "set_page");
        map.put("type", "view");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackUpgradeDialogView(@NonNull String eventTag, @NonNull String typeId, @NonNull String upgradeVersion) {
        Map<String, String> map = new HashMap<>(7);
        map.put("log_tag", "2022");
        map.put("event_id", "upgrade_dialog");
        map.put("type", "view");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        map.put("type_id", typeId);
        map.put("upgrade_version", upgradeVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackUpgradeDialogButton(@NonNull String eventTag, @NonNull String typeId, @NonNull String btnId, @NonNull String upgradeVersion) {
        Map<String, String> map = new HashMap<>(8);
        map.put("log_tag", "2022");
        map.put("event_id", "upgrade_dialog_btn");
        map.put("type", "click");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        map.put("type_id", typeId);
        // btnId tells apart the buttons within one dialog event. The type_id field already tells
        // apart the dialog variants.
        map.put("btn_id", btnId);
        map.put("upgrade_version", upgradeVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackUpgradeInstallDialogView(@NonNull String eventTag, @NonNull String upgradeVersion) {
        Map<String, String> map = new HashMap<>(6);
        map.put("log_tag", "2022");
        map.put("event_id", "upgrade_install_dialog");
        map.put("type", "view");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        map.put("upgrade_version", upgradeVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackUpgradeInstallDialogButton(@NonNull String eventTag, @NonNull String upgradeVersion) {
        // Unlike the other two button events in this class, this one has no btn_id. Only eventTag
        // and upgradeVersion vary between calls.
        Map<String, String> map = new HashMap<>(6);
        map.put("log_tag", "2022");
        map.put("event_id", "upgrade_install_dialog_btn");
        map.put("type", "click");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        map.put("upgrade_version", upgradeVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackUpgradeQuitDialogView(@NonNull String eventTag, @NonNull String upgradeVersion) {
        Map<String, String> map = new HashMap<>(6);
        map.put("log_tag", "2022");
        map.put("event_id", "upgrade_quit_dialog");
        map.put("type", "view");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        map.put("upgrade_version", upgradeVersion);
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Map<String, String> trackUpgradeQuitDialogButton(@NonNull String eventTag, @NonNull String upgradeVersion, @NonNull String btnId) {
        Map<String, String> map = new HashMap<>(7);
        map.put("log_tag", "2022");
        map.put("event_id", "upgrade_quit_dialog_btn");
        map.put("type", "click");
        map.put("event_result", "empty");
        map.put("event_tag", eventTag);
        map.put("upgrade_version", upgradeVersion);
        map.put("btn_id", btnId);
        // The read-only wrapper means callers must copy the map before adding their own entries.
        return Collections.unmodifiableMap(map);
    }
}
