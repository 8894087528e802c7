/*
 * Creates a HeyCenter through a Runnable passed to HeyCenter.k.b().execute, and on success wraps
 * it in a client whose resolver, header interceptor, redirect handler and response handler are all
 * built around that one center. The callback receives true, a new client and an empty message, or
 * false, null and "init failed" when the factory returns null. lookup simply delegates to
 * dnsResolver.
 */
package com.heytap.httpdns.webkit.extension.api;

import android.content.Context;

import com.heytap.nearx.taphttp.core.HeyCenter;

import java.util.List;

import dnsbootstrap.HeyCenterFactory;

public class HttpDnsClient {

    private final HeyCenter center;
    public final DnsResolver dnsResolver;
    public final HeaderInterceptor headerInterceptor;
    public final RedirectHandler redirectHandler;
    public final ResponseHandler responseHandler;

    // Builds the HeyCenter on its executor and reports the outcome to the callback.
    public static void start(final Context context,
                             final HttpDnsConfig config, final InitCallback callback) {
        HeyCenter.k.b().execute(new Runnable() {
            @Override
            public void run() {
                HeyCenter center = HeyCenterFactory.INSTANCE.create(context, config);
                // The callback is invoked from inside the Runnable, so it runs on whichever thread
                // executes it, not necessarily the caller of start.
                if (center != null){
                    callback.onResult(true, new HttpDnsClient(center),"");
                } else {
                    callback.onResult(false, null,"init failed");
                }
            }
        });

    }

    public List<DnsRecord> lookup(String host) {
        return dnsResolver.lookup(host);
    }

    /**
     * Private, so start is the only way this class hands out a client.
     */
    private HttpDnsClient(HeyCenter center) {
        this.center = center;
        dnsResolver = new DnsImpl(center);
        headerInterceptor = new HeaderInterceptorImpl(center);
        redirectHandler = new RedirectFollowUpHandlerImpl(center);
        responseHandler = new ResponseHandlerImpl(center);
    }
}
