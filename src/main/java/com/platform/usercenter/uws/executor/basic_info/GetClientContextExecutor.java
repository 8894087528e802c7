/*
 * Answers the "getClientContext" call by asking the product's basic-info service for a map of
 * values chosen by a score, then returning that map as a JSON object through the callback. The
 * service lookup and the score read happen on the calling thread. The service query, the JSON
 * conversion and the callback all run later on a background worker.
 */
package com.platform.usercenter.uws.executor.basic_info;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.thread.BackgroundExecutor;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;
import com.platform.usercenter.uws.util.UwsJsonUtil;

import java.util.Map;

import org.json.JSONException;

/**
 * desc  获取点位信息
 */
@h(a = "vip", b = "getClientContext")
@Keep
@UwsSecurityExecutor(permissionType = 1, score = 1)
public class GetClientContextExecutor extends UwsBaseExecutor {

	@Override
	protected void executeDate(IUwsFragmentInterface Ufi, j jsApiRequest,
							   c_2 jsApiCallBack) throws JSONException,
			IllegalArgumentException, UwsNotImplementException {
		// The service is resolved by the product id of the hosting fragment. If none is found, the
		// call aborts with UwsNotImplementException before any background work is queued, so no
		// callback is made here on that path.
		final IUwsBasicInfoService uwsBasicInfoService = serviceManager.getBasicInfoServiceMap(
				Ufi.getProductId()
		);
		if (uwsBasicInfoService == null) {
			throw new UwsNotImplementException("IUwsBasicInfoService not impl");
		}

		// The score is read once here and captured by the lambda, which needs an effectively final
		// value.
		final int score = this.getScore(1);

		BackgroundExecutor.runOnWorkThread(() -> {
			try {
				Map<String, String> map = uwsBasicInfoService.getBasicInfoBySore(score);
				// A null map and a JSON conversion error both end in failure code 5000, so the
				// page can tell them apart only by the message.
				if (map == null) {
					this.invokeFail(jsApiCallBack, 5000, "map is null");
					return;
				}
				this.invokeSuccess(jsApiCallBack,
						UwsJsonUtil.parseMap2JsonObject(map));
			} catch (JSONException e) {
				UCLogUtil.e(e);
				this.invokeFail(jsApiCallBack, 5000, e.getMessage());
			}
		});

	}
}
