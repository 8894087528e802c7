/*
 * Starts an in-app page described by a "linkInfo" JSON object. The launch itself is delegated to
 * the jump service registered for the fragment's product, and success is reported afterwards.
 */
package com.platform.usercenter.uws.executor.jump;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  启动内部页 json传参
 */
@h(a = "vip", b = "launchActivity")
@Keep
@UwsSecurityExecutor(score = 1)
public class LaunchActivityExecutor extends UwsBaseExecutor {


	@Override
	protected void executeDate(IUwsFragmentInterface iufi, j jSApiRequest,
							   c_2 jsApiCallBack) throws JSONException, UwsNotImplementException {
		IUwsJumpService uwsService = serviceManager.getJumpServiceMap(iufi.getProductId());
		// With no jump service for this product, the call aborts with UwsNotImplementException
		// before anything is launched.
		if (uwsService == null) {
			throw new UwsNotImplementException("IUwsJumpService not ipml");
		}
		// json格式的linkinfo
		JSONObject loginJsonObject = jSApiRequest.a().optJSONObject("linkInfo");
		// loginJsonObject is null when "linkInfo" is absent or is not a JSON object, because
		// optJSONObject returns null in those cases. That null is passed on to launchActivity
		// unchanged.
		uwsService.launchActivity(iufi.getActivity(), loginJsonObject);
		invokeSuccess(jsApiCallBack);
	}




}
