/*
 * Declares the Retrofit endpoints the app calls, all over HTTP POST: each method maps to one
 * server path and returns a Call that does nothing until the caller executes or enqueues it.
 * Request bodies are either typed request beans or loose maps, serialized by whatever converter
 * the Retrofit instance is built with. Responses come back as Result wrappers, BaseRespOldBean or
 * dedicated response beans. Every method carries ApiVersion, and six methods also carry Retry;
 * these custom annotations matter only where client code reads them.
 */
package app.galvetro.api;

import com.coloros.findmyphone.net.oldbean.BaseRespOldBean;
import com.coloros.findmyphone.net.oldbean.Result;
import net.fenlavo.Retry;
import com.oplus.galvetro.model.bean.ActivationLockGuideRespBean;
import com.oplus.galvetro.model.bean.FindFaqRespBean;
import com.oplus.galvetro.model.bean.GetCustomLockMessageRespBean;
import com.oplus.galvetro.model.bean.GetLockScreenPwdRespBean;
import com.oplus.galvetro.model.bean.LockCredentialActiveRespBean;
import com.oplus.galvetro.model.bean.ProtocolNoticeRespBean;
import com.oplus.galvetro.model.bean.ReportExtraDevInfoRespBean;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;
import com.oplus.galvetro.model.reqbodybean.ActivationLockGuideReqBody;
import com.oplus.galvetro.model.reqbodybean.FindFaqReqBody;
import com.oplus.galvetro.model.reqbodybean.GetCustomLockMessageReqBody;
import com.oplus.galvetro.model.reqbodybean.GetLockScreenPwdReqBody;
import com.oplus.galvetro.model.reqbodybean.LockCredentialActiveReqBody;
import com.oplus.galvetro.model.reqbodybean.ReportExtraDevInfoReqBody;
import com.oplus.galvetro.model.reqbodybean.ReportLocWithoutTokenReqBody;
import com.oplus.galvetro.model.reqbodybean.ReportLockScreenPwdReqBody;
import com.oplus.galvetro.model.reqbodybean.ReportRemoteOpenResultReqBody;
import com.oplus.galvetro.model.reqbodybean.ReportThingLocationReqBody;
import com.oplus.galvetro.model.reqbodybean.ReportVerifyLockScreenPwdReqBody;
import com.oplus.galvetro.model.reqbodybean.UpdatePhoneNumberReqBody;
import com.oplus.galvetro.net.req.PrivacyAgreementReq;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Body;

import retrofit2.Call;

import annotation.DecryptAnnotation;
import net.fenlavo.ApiVersion;
import net.TagAnnotation;

public interface GalveTroService {
    /**
     * updatePushId is the only endpoint whose map body is typed Map<String, Object>, so values of
     * any type reach the converter; every other map body here holds String values.
     */
    @POST("/phone/puppet/v2/updatePushId")
    @ApiVersion(version = "V1")
    Call<Result<String>> updatePushId(@Body Map<String, Object> bodyParams);

    /**
     * batchReportForBluetooth is the only method with the "noHeader" tag and DecryptAnnotation, so
     * any handling keyed on those annotations applies to this call alone.
     */
    @ApiVersion(version = "V1")
    @POST("/find/location/v1/batchReportForBluetooth")
    @TagAnnotation(tagName = "noHeader")
    @DecryptAnnotation
    Call<Result<String>> batchReportForBluetooth(@Body Map<String, String> bodyParams);

    /**
     * Retry asks for a maximum of 3 retries with retryInterval 5000, the same values used on every
     * Retry-annotated method in this interface, so changing the policy means editing each one.
     */
    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 3, retryInterval = 5000)
    @POST("/phone/puppet/v3/reportLocationWithoutToken")
    Call<BaseRespOldBean> reportLocationWithoutToken(@Body ReportLocWithoutTokenReqBody body);

    /**
     * The HeaderMap parameter is sent alongside the body: Retrofit adds each map entry as a
     * request header and rejects a null map.
     */
    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 3, retryInterval = 5000)
    @POST("/phone/puppet/v4/getLockScreenPwd")
    Call<GetLockScreenPwdRespBean> getLockScreenPwd(@Body GetLockScreenPwdReqBody body,
                                                    @HeaderMap Map<String, String> ids);

    /**
     * The body parameter is named pushId but is sent as a whole string map, so the caller decides
     * which keys the server receives.
     */
    @ApiVersion(version = "V1")
    @POST("/phone/puppet/v2/getUserBaseInfo")
    Call<Result<UserBaseInfoBean>> getUserBaseInfo(@Body Map<String, String> pushId);

    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 3, retryInterval = 5000)
    @POST("/phone/puppet/v4/reportLockScreenStatus")
    Call<BaseRespOldBean> reportLockScreenStatus(@Body ReportLockScreenPwdReqBody body,
                                                 @HeaderMap Map<String, String> ids);

    @ApiVersion(version = "V1")
    @POST("/find/basic/v1/getH5Faq")
    Call<FindFaqRespBean> getH5Faq(@Body FindFaqReqBody body);

    @ApiVersion(version = "V1")
    @POST("/phone/puppet/v2/reportExtraDeviceInfo")
    Call<ReportExtraDevInfoRespBean> reportExtraDeviceInfo(@Body ReportExtraDevInfoReqBody body);

    @ApiVersion(version = "V1")
    @POST("/phone/puppet/v3/getCustomLockMessage")
    Call<Result<GetCustomLockMessageRespBean>> getCustomLockMessage(@Body GetCustomLockMessageReqBody body);

    @ApiVersion(version = "V1")
    @POST("/find/basic/v1/getProtocolNotice")
    Call<Result<ProtocolNoticeRespBean>> getProtocolNotice(@Body Map<String, String> bodyParams);

    @ApiVersion(version = "V1")
    @POST("/find/basic/v1/privacy")
    Call<Result<String>> submitPrivacyAgreement(@Body PrivacyAgreementReq privacyAgreementReq);

    /**
     * The response bean is returned directly rather than inside a Result wrapper, unlike most
     * endpoints here.
     */
    @POST("/phone/puppet/v2/queryLockCredentialActiveSwitch")
    @ApiVersion(version = "V1")
    Call<LockCredentialActiveRespBean> queryLockCredentialActiveSwitch(@Body LockCredentialActiveReqBody body);

    @ApiVersion(version = "V1")
    @POST("/phone/puppet/v2/getActivationLockGuide")
    Call<Result<ActivationLockGuideRespBean>> getActivationLockGuide(@Body ActivationLockGuideReqBody body);

    /**
     * joinStep1 and joinStep2 share the same shape: a string-map body plus caller-supplied headers
     * under the same bluetooth path prefix.
     */
    @POST("/find/bluetooth/v1/joinStep2")
    @ApiVersion(version = "V1")
    Call<Result<String>> joinStep2(@Body Map<String, String> map, @HeaderMap Map<String, String> ids);

    @POST("/phone/puppet/v3/updateUserDeviceInfo")
    @ApiVersion(version = "V1")
    Call<Result<String>> updateUserDeviceInfo(@Body Map<String, String> bodyParams);

    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 3, retryInterval = 5000)
    @POST("/phone/puppet/v4/reportLockScreenPwdVerifyResult")
    Call<BaseRespOldBean> reportLockScreenPwdVerifyResult(@Body ReportVerifyLockScreenPwdReqBody body,
                                                          @HeaderMap Map<String, String> ids);

    @POST("/find/bluetooth/v1/joinStep1")
    @ApiVersion(version = "V1")
    Call<Result<String>> joinStep1(@Body Map<String, String> map, @HeaderMap Map<String, String> ids);

    /**
     * Result<Object> leaves the payload untyped, so any data in it reaches callers as whatever the
     * converter produces for Object.
     */
    @ApiVersion(version = "V1")
    @POST("/find/basic/v1/reportProtocolOperate")
    Call<Result<Object>> reportProtocolOperate(@Body Map<String, String> bodyParams);

    @ApiVersion(version = "V1")
    @POST("/phone/puppet/v3/updatePhoneNumber")
    Call<Result<Object>> updatePhoneNumber(@Body UpdatePhoneNumberReqBody body);

    @ApiVersion(version = "V1")
    @Retry(maxRetryCount = 3, retryInterval = 5000)
    @POST("/phone/puppet/v4/reportRemoteOpenResult")
    Call<BaseRespOldBean> reportRemoteOpenResult(@Body ReportRemoteOpenResultReqBody body,
                                                 @HeaderMap Map<String, String> ids);
    /**
     * ApiVersion is given without a version argument, unlike the "V1" used elsewhere, so it takes
     * the annotation's default; the raw Result return leaves the payload type unchecked for
     * callers.
     */
    @ApiVersion
    @Retry(maxRetryCount = 3, retryInterval = 5000)
    @POST("/find/item/v0/reportLocation")
    Call<Result> reportThingLocation(@Body ReportThingLocationReqBody body, @HeaderMap Map<String, String> ids);
}
