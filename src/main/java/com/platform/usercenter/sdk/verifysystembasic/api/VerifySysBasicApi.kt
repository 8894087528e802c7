/*
 * Declares the verification service's POST calls as an annotated interface. Each method's path
 * comes from @PostMarker, its payload from the @Body request bean, and optional tracking headers
 * from the @TrackIds map. Every call returns LiveData carrying an ApiResponse, so callers observe
 * the result. The auth and complete-info calls wrap results in CoreResponseAndError so a typed
 * ErrorData can come back with a failure; the others use CoreResponse.
 */
package com.platform.usercenter.sdk.verifysystembasic.api

import androidx.lifecycle.LiveData

import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponseAndError
import com.platform.usercenter.sdk.verifysystembasic.data.CountriesInfoResult
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult
import com.platform.usercenter.sdk.verifysystembasic.data.request.GetBusinessUrlProtocol
import com.platform.usercenter.sdk.verifysystembasic.data.request.GetCaptchaHtml
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyCompleteBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyConfigBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyGetCountryBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyGetSupportCountryBean

import http.Body
import http.PostMarker
import http.TrackIds

/**
 * Description : 核心鉴权api
 **/
interface VerifySysBasicApi {

    @PostMarker("api/v2/business/authentication/auth")
    fun queryVerifyClientConfig(
        @TrackIds header: Map<String, String>?,
        @Body data: VerifyConfigBean.Request
    ): LiveData<ApiResponse<CoreResponseAndError<VerifyConfigBean.Result, VerifyConfigBean.ErrorData>>>

    /**
     * 获取国家区号信息
     */
    @PostMarker("country/country-calling-codes")
    fun queryCountryInfo(
        @Body data: VerifyGetCountryBean.Request
    ): LiveData<ApiResponse<CoreResponse<CountriesInfoResult>>>

    /**
     * 获取支持的国家列表
     */
    @PostMarker("country/country-list")
    fun querySupportCountriesList(
        @Body data: VerifyGetSupportCountryBean.Request
    ): LiveData<ApiResponse<CoreResponse<SupportCountriesResult>>>

    /**
     * Shares the v2 business auth path prefix with queryVerifyClientConfig and, like it, reports
     * failures through its own ErrorData type, here VerifyCompleteBean.ErrorData.
     */
    @PostMarker("api/v2/business/complete-info/auth")
    fun completeVerifyInfo(
        @TrackIds header: Map<String, String>?,
        @Body data: VerifyCompleteBean.Request
    ): LiveData<ApiResponse<CoreResponseAndError<VerifyCompleteBean.Result, VerifyCompleteBean.ErrorData>>>

    @PostMarker("api/captcha/getCaptchaHtml")
    fun getCaptchaHtml(
        @TrackIds header: Map<String, String>?,
        @Body data: GetCaptchaHtml.Request
    ): LiveData<ApiResponse<CoreResponse<GetCaptchaHtml.Result>>>

    @PostMarker("api/childAccount/get-business-url")
    fun queryChildAccountUrl(
        @Body data: GetBusinessUrlProtocol.GetUrlParam
    ): LiveData<ApiResponse<CoreResponse<GetBusinessUrlProtocol.GetUrlResult>>>
}
