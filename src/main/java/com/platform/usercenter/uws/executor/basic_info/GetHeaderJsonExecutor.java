/*
 * Answers "getHeaderJson" synchronously. It looks up the basic-info service for the fragment's
 * product, asks it for the H5 header JSON and returns that object through the callback. Unlike the
 * client-context call, no work is moved off the calling thread.
 */
package com.platform.usercenter.uws.executor.basic_info;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsHandleException;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;

import org.json.JSONObject;

/**
 * <p>获取HeaderInfo信息</p>
 */
@h(a = "vip", b = "getHeaderJson")
@Keep
@UwsSecurityExecutor(score = 100)
public class GetHeaderJsonExecutor extends UwsBaseExecutor {

	@Override
	protected void executeDate(IUwsFragmentInterface fragmentInterface, j jsApiRequest,
							   c_2 jsApiCallBack) throws UwsHandleException,
			IllegalArgumentException, UwsNotImplementException {
		final IUwsBasicInfoService uwsBasicInfoService = serviceManager.getBasicInfoServiceMap(
				fragmentInterface.getProductId()
		);
		// Without a service for this product, the call aborts with UwsNotImplementException and no
		// callback is made here.
		if (uwsBasicInfoService == null) {
			throw new UwsNotImplementException("IUwsBasicInfoService not impl");
		}
		JSONObject jsonObject;
		try {
			jsonObject = uwsBasicInfoService.getH5HeaderInfo();
		} catch (UwsHandleException e) {
			UCLogUtil.e(e);
			this.invokeFail(jsApiCallBack, 5001, "getH5HeaderInfo not impl, return null");
			return;
		}
		this.invokeSuccess(jsApiCallBack, jsonObject);
	}
}
