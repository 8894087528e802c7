/*
 * Callback that reports status data for one command, identified by command type, find id and
 * command id.
 */
package app.channel;

public interface StatusCallback {
    void onStatus(
            String commandType,
            String findId,
            String commandId,
            String statusData);
}
