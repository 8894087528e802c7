/*
 * Runs one blocking server query for the account's thing list and returns a pair of result state
 * and list. The list is non-null only when the reply code is OK. Each non-null item is turned into
 * a ThingInfo with ThingInfo.toThingInfo, and null entries are dropped without a log.
 */
package thinglist;

import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.FindMyPhoneApplication;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.bean.ThingListItem;
import com.oplus.findphone.client.thing.bean.ThingListItemResult;
import com.oplus.findphone.client.view.ResultState;

import java.util.ArrayList;
import java.util.List;

import app.garrorel.GetUserThingListRequest;
import find.log.LogUtil2;
import kotlin.Pair;

/**
 * Loads the account's things (Bluetooth accessories) from the server, as ThingInfoRepository loads one:
 * the result state and the list. No reply is a network error; an OK reply without items is NO_DEVICE;
 * the token failures log out; any other code is a server error.
 */
public final class ThingListLoader {
    private static final String TAG = "ThingListLoader";

    private ThingListLoader() {
    }

    @WorkerThread
    public static Pair<ResultState, List<ThingInfo>> loadThingInfoList(boolean firstCall) {
        // Blocking network call, hence @WorkerThread; firstCall is passed through, and the other
        // two arguments are always null and false.
        Result<ThingListItemResult> result = new GetUserThingListRequest().queryUserThingList(
                FindMyPhoneApplication.getAppContext(), null, firstCall, false);
        // A reply without a code counts the same as no reply, so the caller gets NETWORK_ERROR and
        // a null list.
        if (result == null || result.getCode() == null) {
            LogUtil2.logDebug(TAG, "loadThingInfoList result is null");
            return new Pair<>(ResultState.NETWORK_ERROR, null);
        }
        String code = result.getCode();
        if (RespCodeEnum.OK.getCode().equals(code)) {
            List<ThingInfo> list = new ArrayList<>();
            ThingListItemResult data = result.getData();
            // Null data or a null list under an OK code gives an empty list, which maps to
            // NO_DEVICE rather than to an error.
            if (data != null && data.list != null) {
                for (ThingListItem item : data.list) {
                    if (item != null) {
                        list.add(ThingInfo.toThingInfo(item));
                    }
                }
            }
            // Example: three items with one null give two ThingInfo and SUCCESS; if every item is
            // null the list is empty and the state is NO_DEVICE.
            return new Pair<>(list.isEmpty() ? ResultState.NO_DEVICE : ResultState.SUCCESS, list);
        }
        // Any one of these three session or token codes maps to LOGOUT_BY_NEW_TOKEN, with no log
        // line.
        if (RespCodeEnum.SESSION_TIMEOUT_LOGOUT.getCode().equals(code) || RespCodeEnum.TOKEN_FAIL.getCode().equals(code)
                || RespCodeEnum.TOKEN_AUTH_FAIL.getCode().equals(code)) {
            return new Pair<>(ResultState.LOGOUT_BY_NEW_TOKEN, null);
        }
        // Every remaining code, including unknown ones, is logged and reported as SERVER_ERROR.
        LogUtil2.logDebug(TAG, "loadThingInfoList code = " + code);
        return new Pair<>(ResultState.SERVER_ERROR, null);
    }
}
