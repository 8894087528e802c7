/*
 * Declares the Retrofit endpoints the client uses for phones and items: device lists and details,
 * location history, emergency contacts, security and lock-screen state, and the paired step-one
 * and step-two calls for opening and joining item finding. Each method only builds a Call whose
 * Result wrapper carries the payload; nothing is sent until the caller executes or enqueues it.
 * Every endpoint is a POST whose body object is serialized by the Retrofit converter. Calls that
 * take a header map send its entries as request headers, which is how tracking IDs reach the
 * server.
 */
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
import net.fenlavo.Retry;
import com.oplus.find.instruct.dto.ThingDetail;
import com.oplus.findphone.client.device.NameAuditResultData;
import com.oplus.findphone.client.http.req.SingleUserDeviceReq;
import com.oplus.findphone.client.http.req.UpdateDeviceInfoReq;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;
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

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import app.net.bean.LockScreenStatusData;
import net.fenlavo.ApiVersion;
import net.TagAnnotation;
import app.responsemodel.DeviceListResponse;
import app.responsemodel.ItemResponse;
import retrofit2.Call;

import app.model2.PagedHistoryLocationResponse;
import app.model2.QueryEmergencyContactResponse;
import app.model2.SecuritySettingsResponse;

public interface DeviceApi {

    /**
     * Returns a bare Result with no payload type, so callers can read only the wrapper's own
     * fields. designateNotifyNumber, deleteUserDevice, closeFind and reportKeyWriteResult have the
     * same shape.
     */
    @POST("/console/phone/v4/revokeErase")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> revokeErase(@Body BaseBody baseBody);

    /**
     * 查询用户设备列表
     */
    @POST("/console/item/v0/getUserDevices")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<ThingListItemResult>> getItemUserDevices(@Body ThingListReqBody body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * 加入寻物STEP 2
     */
    @Retry
    @POST("/find/item/v0/joinStep2")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingJoinStep2Data>> joinFindStep2(@Body ThingJoinStep2Body body, @HeaderMap Map<String, String> trackIdMap);

    @POST("/console/phone/v4/designateNotifyNumber")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> designateNotifyNumber(@Body PhoneNumberBody body);

    /**
     * Takes the plain BaseBody, the same body type as revokeErase, and sends no tracking headers.
     */
    @POST("/console/phone/v4/getUserBaseInfo")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<UserBaseInfoBean>> getUserBaseInfo(@Body BaseBody baseBody);

    /**
     * 上线通知
     */
    @POST("/console/phone/v4/onlineRemind")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<String>> onlineRemind(@Body SearchBody searchBody);

    /**
     * 开启寻物STEP 1
     */
    @Retry
    @POST("/find/item/v0/openStep1")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingJoinInFindStep1Result>> openFindStep1(@Body ThingJoinInFindStep1ReqBody body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * The payload is typed as String, so whatever data the server returns is handed back as text
     * rather than a parsed object; onlineRemind has the same shape.
     */
    @POST("/console/phone/v4/clearHistoryLocation")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<String>> clearHistoryLocation(@Body ClearHistoryLocationBody requestBody);

    /**
     * 开启寻物STEP 2
     */
    @Retry
    @POST("/find/item/v0/openStep2")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<NameAuditResultData>> openFindStep2(@Body ThingJoinInFindStep2ReqBody body, @HeaderMap Map<String, String> trackIdMap);


    /**
     * Shares the DeviceListResponse payload with getUserDevicesV9, so both list calls are parsed
     * by the same response model.
     */
    @POST("/console/phone/v9/postUserDevices")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<DeviceListResponse>> postUserDevices(@Body DeviceLocationBody body);

    /**
     * Paging parameters travel inside LocationHistoryBody, and each call returns one page of
     * history rather than the full record.
     */
    @POST("/console/phone/v6/listPagedHistoryPoi")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<PagedHistoryLocationResponse>> listPagedHistoryPoi(@Body LocationHistoryBody historyBody);

    /**
     * 获取绑定商品详情
     */
    @Retry
    @POST("/console/item/v0/getItemProductDetail")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingGetDetialRespBean>> getItemProductDetail(@Body ThingDetailBody body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * Unlike the other phone console calls near it, delete also forwards the tracking header map.
     */
    @POST("/console/phone/v4/deleteUserDevice")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> deleteUserDevice(@Body DeviceDeleteBody body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * Item console counterpart of getSingleUserDeviceSummary: it posts to the item path and
     * returns a ThingDetail instead of an ItemResponse.
     */
    @POST("/console/item/v0/getSingleUserDevice")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<ThingDetail>> getItemSingleUserDevice(@Body SingleUserDeviceReq singleUserDeviceReq, @HeaderMap Map<String, String> trackIdMap);


    /**
     * Returns NameAuditResultData, the same payload type as openFindStep2.
     */
    @POST("/console/item/v0/updateDeviceInfo")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<NameAuditResultData>> updateDeviceInfo(@Body UpdateDeviceInfoReq updateDeviceInfoReq, @HeaderMap Map<String, String> trackIdMap);


    /**
     * Phone console v8 lookup of one device that returns an ItemResponse summary and takes no
     * header map.
     */
    @POST("/console/phone/v8/getSingleUserDevice")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<ItemResponse>> getSingleUserDeviceSummary(@Body DeviceDetailBody deviceDetailBody);

    /**
     * 关闭寻物
     */
    @POST("/find/item/v0/close")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result> closeFind(@Body ThingRemoveBody body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * 获取安全设置
     */
    @POST("/phone/puppet/v3/getSecuritySettings")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<SecuritySettingsResponse>> getSecuritySettings(@Body TokenPackageBody tokenPackageBody, @HeaderMap Map<String, String> trackIdMap);

    /**
     * Sends app information in AppInfoBody and reads the contacts back from
     * QueryEmergencyContactResponse, with no tracking headers.
     */
    @POST("/console/phone/v8/queryEmergencyContact")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<QueryEmergencyContactResponse>> queryEmergencyContact(@Body AppInfoBody body);

    /**
     * 获取该账号下的绑定设备清单
     */
    @POST("/console/phone/v9/getUserDevices")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<DeviceListResponse>> getUserDevicesV9(@Body DeviceListBody deviceListBody);

    /**
     * 上报密钥写入结果
     */
    @Retry(maxRetryCount = 3, retryInterval = 1500L)
    @POST("/find/item/v0/reportKeyWriteResult")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result> reportKeyWriteResult(@Body ThingReportKeyWriteResultReqBody body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * 加入寻物STEP 1
     */
    @Retry
    @POST("/find/item/v0/joinStep1")
    @ApiVersion
    @TagAnnotation(tagName = "client")
    Call<Result<ThingJoinStep1Data>> joinFindStep1(@Body ThingJoinStep1Body body, @HeaderMap Map<String, String> trackIdMap);

    /**
     * Unlike the v9 list calls, this v9 phone console call forwards the tracking header map.
     */
    @POST("/console/phone/v9/getLockScreenStatus")
    @ApiVersion(version = "V1")
    @TagAnnotation(tagName = "client")
    Call<Result<LockScreenStatusData>> getLockScreenStatus(@Body LockScreenStatusParams body, @HeaderMap Map<String, String> trackIdMap);
}
