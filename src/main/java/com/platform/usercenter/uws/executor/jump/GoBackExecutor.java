/*
 * Closes the current H5 page. executeDate hands the fragment interface and its WebView to the
 * static goBack. goBack prefers closing through the fragment's activity and falls back to WebView
 * history only when no fragment is given. Success is reported afterwards whichever branch ran.
 */
package com.platform.usercenter.uws.executor.jump;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.e;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  关闭webview, 无参数
 */
@h(a = "vip", b = "goBack")
@Keep
@UwsSecurityExecutor(score = 0)
public class GoBackExecutor extends UwsBaseExecutor {


	@Override
	protected void executeDate(IUwsFragmentInterface iufi, j jSApiRequest,
							   c_2 jsApiCallBack) throws JSONException, IllegalArgumentException {
		goBack(iufi.getWebView(WebView.class), iufi, jSApiRequest.a());

		this.invokeSuccess(jsApiCallBack);
	}

	/**
	 * 关闭h5界面
	 *
	 * @param webView            控制webview
	 * @param currentFragment    当前fragment
	 */
	public static void goBack(WebView webView, e currentFragment,
													JSONObject jsonObject) {
		// A given fragment always wins; the WebView's own history is not consulted in that case.
		if (currentFragment != null) {
			FragmentActivity activity = currentFragment.getActivity();
			// A WebExtActivity pops its top page through popBack, while any other activity gets a
			// regular back press.
			if (activity instanceof WebExtActivity) {
				((WebExtActivity) activity).popBack();
			} else {
				activity.onBackPressed();
			}
		} else if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}
}
