package wearable.result;

/* Stand-in for the wearable SDK's result type (wearable.result.ApiResult): a call's status. */
public interface ApiResult {
    com.heytap.wearable.oms.common.Status getStatus();
}
