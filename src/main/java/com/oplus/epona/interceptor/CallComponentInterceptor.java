/*
 * A chain step that serves a request in this process when EponaRouter has a component registered
 * under the request's component name. For an async chain the component answers later through a
 * lambda. For a sync chain, invoke returns the response directly. Both paths end in
 * deliverResponse, which logs the caller, component, action and response and then hands the
 * response to the chain's callback.
 */
package com.oplus.epona.interceptor;

import com.oplus.epona.Call$Callback;
import com.oplus.epona.EponaComponent;
import com.oplus.epona.EponaRouter;
import com.oplus.epona.Interceptor2;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import logging.LogUtils;

/**
 * Calls the component registered under the request's component name.
 */
public class CallComponentInterceptor implements Interceptor2 {

    @Override
    public void intercept(Chain chain) {
        Request request = chain.request();
        String componentName = request.getComponentName();
        String actionName = request.getActionName();
        EponaComponent eponaComponent = EponaRouter.findComponent(componentName);
        // With no local component, the request moves on down the chain and this step sends no
        // response.
        if (eponaComponent == null) {
            chain.proceed();
        } else {
            // The caller name and callback are captured here so the async lambda can still use
            // them after intercept has returned.
            final String callerPackageName = request.getCallerPackageName();
            final Call$Callback callback = chain.getCallback();
            if (chain.isAsync()) {
                eponaComponent.invokeAsync(request, response ->
                        deliverResponse(callerPackageName,
                                componentName, actionName, callback, response));
            } else {
                Response response = eponaComponent.invoke(request);
                deliverResponse(callerPackageName, componentName, actionName, callback, response);
            }
        }
    }

    /**
     * Public and static, so code other than intercept can also deliver a response. The callback is
     * called without a null check, so it must not be null.
     */
    public static void deliverResponse(String callerPackageName, String componentName,
                                       String actionName, Call$Callback callback, Response response) {
        LogUtils.i("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:"
                        + "(%s)"
                , callerPackageName, componentName, actionName, response);
        callback.onReceive(response);
    }
}
