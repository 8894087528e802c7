package repository;

import app.net.body.AppInfoBody;
import app.net.body.BaseBody;
import app.net.body.ClearHistoryLocationBody;
import app.net.body.DeviceDeleteBody;
import app.net.body.DeviceDetailBody;
import app.net.body.DeviceListBody;
import app.net.body.DeviceLocationBody;
import app.net.body.LocationHistoryBody;
import app.net.body.LockScreenStatusParams;
import app.net.body.PhoneNumberBody;
import app.net.body.SearchBody;
import app.net.body.TokenPackageBody;

import com.coloros.findmyphone.net.oldbean.Result;
import com.heytap.findmyphone.comm.net.annotation.HttpRetry;
import com.oplus.find.instruct.dto.ThingDetail;
import com.oplus.findphone.client.device.NameAuditResultData;
import com.oplus.findphone.client.http.req.SingleUserDeviceReq;
import com.oplus.findphone.client.http.req.UpdateDeviceInfoReq;
import com.oplus.findphone.client.lockmode.UserBaseInfoResponseDTO;
import com.oplus.findphone.client.thing.bean.ThingGetDetialRespBean;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep1ReqBody;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep1Result;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep2ReqBody;
import com.oplus.findphone.client.thing.bean.ThingListItemResult;
import com.oplus.findphone.client.thing.bean.ThingListReqBody;
import com.oplus.findphone.client.thing.bean.ThingReportKeyWriteResultReqBody;

import thing.ThingDetailBody;
import thing.ThingJoinStep1Body;
import thing.ThingJoinStep1Data;
import thing.ThingJoinStep2Body;
import thing.ThingJoinStep2Data;
import thing.ThingRemoveBody;

import java.util.Map;

import kj.a_2;
import kj.j_2;
import kj.o_2;

import lockscreen.LockScreenStatus;
import net.ApiVersion;
import net.TagAnnotation;
import app.responsemodel.DeviceListResponse;
import app.responsemodel.ItemResponse;
import retrofit2.Call;

import app.model2.PagedHistoryLocationResponse;
import app.model2.QueryEmergencyContactResponse;
import app.model2.SecuritySettingsResponse;

public interface DeviceApi {

    /**
     * Raw Result with no typed payload, so callers see only the status.
     */
    @o_2("/console/phone/v4/revokeErase")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> revokeErase(@a_2 BaseBody baseBody);

    /**
     * 查询用户设备列表
     */
    @o_2("/console/item/v0/getUserDevices")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<ThingListItemResult>> getItemUserDevices(@a_2() ThingListReqBody body, @j_2 Map<String, String> trackIdMap);

    /**
     * 加入寻物STEP 2
     */
    @HttpRetry
    @o_2("/find/item/v0/joinStep2")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingJoinStep2Data>> joinFindStep2(@a_2 ThingJoinStep2Body body, @j_2 Map<String, String> trackIdMap);

    /**
     * Raw Result, so success is known only from the status.
     */
    @o_2("/console/phone/v4/designateNotifyNumber")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> designateNotifyNumber(@a_2 PhoneNumberBody body);

    /**
     * Takes only the base body, with no tracking map.
     */
    @o_2("/console/phone/v4/getUserBaseInfo")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<UserBaseInfoResponseDTO>> getUserBaseInfo(@a_2 BaseBody baseBody);

    /**
     * 上线通知
     */
    @o_2("/console/phone/v4/onlineRemind")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<String>> onlineRemind(@a_2 SearchBody searchBody);

    /**
     * 开启寻物STEP 1
     */
    @HttpRetry
    @o_2("/find/item/v0/openStep1")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingJoinInFindStep1Result>> openFindStep1(@a_2 ThingJoinInFindStep1ReqBody body, @j_2 Map<String, String> trackIdMap);

    /**
     * Payload is a plain String.
     */
    @o_2("/console/phone/v4/clearHistoryLocation")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<String>> clearHistoryLocation(@a_2 ClearHistoryLocationBody requestBody);

    /**
     * 开启寻物STEP 2
     */
    @HttpRetry
    @o_2("/find/item/v0/openStep2")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<NameAuditResultData>> openFindStep2(@a_2 ThingJoinInFindStep2ReqBody body, @j_2 Map<String, String> trackIdMap);


    /**
     * Returns the same DeviceListResponse type as getUserDevicesV9 but takes a location body.
     */
    @o_2("/console/phone/v9/postUserDevices")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<DeviceListResponse>> postUserDevices(@a_2 DeviceLocationBody body);

    /**
     * Paged, so callers request later pages through LocationHistoryBody.
     */
    @o_2("/console/phone/v6/listPagedHistoryPoi")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<PagedHistoryLocationResponse>> listPagedHistoryPoi(@a_2 LocationHistoryBody historyBody);

    /**
     * 获取绑定商品详情
     */
    @HttpRetry
    @o_2("/console/item/v0/getItemProductDetail")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingGetDetialRespBean>> getItemProductDetail(@a_2 ThingDetailBody body, @j_2 Map<String, String> trackIdMap);

    /**
     * Raw Result plus the tracking map. There is no typed payload to check.
     */
    @o_2("/console/phone/v4/deleteUserDevice")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> deleteUserDevice(@a_2 DeviceDeleteBody body, @j_2 Map<String, String> trackIdMap);

    /**
     * The item variant returns ThingDetail. getSingleUserDeviceSummary is a separate v8 path that
     * returns ItemResponse.
     */
    @o_2("/console/item/v0/getSingleUserDevice")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<ThingDetail>> getItemSingleUserDevice(@a_2 SingleUserDeviceReq singleUserDeviceReq, @j_2 Map<String, String> trackIdMap);


    /**
     * Returns NameAuditResultData, the same type as openFindStep2.
     */
    @o_2("/console/item/v0/updateDeviceInfo")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<NameAuditResultData>> updateDeviceInfo(@a_2 UpdateDeviceInfoReq updateDeviceInfoReq, @j_2 Map<String, String> trackIdMap);


    /**
     * Takes no tracking map, unlike the item variant.
     */
    @o_2("/console/phone/v8/getSingleUserDevice")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<ItemResponse>> getSingleUserDeviceSummary(@a_2 DeviceDetailBody deviceDetailBody);

    /**
     * 关闭寻物
     */
    @o_2("/find/item/v0/close")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> closeFind(@a_2 ThingRemoveBody body, @j_2 Map<String, String> trackIdMap);

    /**
     * 获取安全设置
     */
    @o_2("/phone/puppet/v3/getSecuritySettings")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<SecuritySettingsResponse>> getSecuritySettings(@a_2 TokenPackageBody tokenPackageBody, @j_2 Map<String, String> trackIdMap);

    /**
     * Takes only app info, with no tracking map.
     */
    @o_2("/console/phone/v8/queryEmergencyContact")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<QueryEmergencyContactResponse>> queryEmergencyContact(@a_2 AppInfoBody body);

    /**
     * 获取该账号下的绑定设备清单
     */
    @o_2("/console/phone/v9/getUserDevices")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<DeviceListResponse>> getUserDevicesV9(@a_2 DeviceListBody deviceListBody);

    /**
     * 上报密钥写入结果
     */
    @HttpRetry(maxRetryCount = 3, retryInterval = 1500L)
    @o_2("/find/item/v0/reportKeyWriteResult")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result> reportKeyWriteResult(@a_2 ThingReportKeyWriteResultReqBody body, @j_2 Map<String, String> trackIdMap);

    /**
     * 加入寻物STEP 1
     */
    @HttpRetry
    @o_2("/find/item/v0/joinStep1")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingJoinStep1Data>> joinFindStep1(@a_2 ThingJoinStep1Body body, @j_2 Map<String, String> trackIdMap);

    /**
     * The v9 path, with a tracking map.
     */
    @o_2("/console/phone/v9/getLockScreenStatus")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<LockScreenStatus>> getLockScreenStatus(@a_2 LockScreenStatusParams body, @j_2 Map<String, String> trackIdMap);
}
