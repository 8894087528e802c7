/*
 * Sends one HTTPS request to the configured feedback URL and reports a Boolean outcome to a
 * Handler. run() copies the header map from HeaderInfoHelper onto the connection, records it
 * through FeedbackHeaderRecorder, reads the response body and parses its "data" field. Network,
 * stream and JSON errors all become FALSE rather than propagating. run() blocks on the network,
 * and Android rejects network access on the main thread, so it has to run on a worker thread.
 */
package feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.feedback.FeedbackHeaderRecorder;
import app.feedback.StreamUtil;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import config.FeedbackUrlConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedbackTask implements Runnable {
    
    public final Context context;

    public final Handler handler;

    public SendFeedbackTask(final Context context,final Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // A null context means no request and no message, so the handler waits forever.
            if(context != null){
                FeedbackHeaderRecorder builder = new FeedbackHeaderRecorder(context);
                String resultStr = null;
                LogUtil.d("FeedbackActivity","request data=" + FeedbackUrlConfig.baseUrl + FeedbackUrlConfig.requestPath);
                HttpsURLConnection httpsCon = null;
                try {
                    URL url = new URL(FeedbackUrlConfig.baseUrl + FeedbackUrlConfig.requestPath);
                    httpsCon = (HttpsURLConnection)url.openConnection();
                    // 30000 ms is 30 seconds each for connecting and for reading.
                    httpsCon.setConnectTimeout(30000);
                    httpsCon.setReadTimeout(30000);
                    httpsCon.setDoOutput(true);
                    httpsCon.addRequestProperty("Content-type", "application/json");
                    Map<String, String> map = HeaderInfoHelper.getHeader(builder.appContext, true);
                    if (map != null) {
                        // A non-empty FB-SLANGUAGE overwrites FB-LANGUAGE, e.g. FB-SLANGUAGE "en"
                        // makes FB-LANGUAGE "en" too; the map is changed before iteration starts.
                        if (map.containsKey("FB-SLANGUAGE")) {
                            String language = map.get("FB-SLANGUAGE");
                            if (!TextUtils.isEmpty(language)) {
                                map.put("FB-LANGUAGE", language);
                                LogUtil.d("feedbacke.feedbackc", "replace language -> " + language);
                            }
                        }

                        Iterator<String> iterator = map.keySet().iterator();

                        while(iterator.hasNext()) {
                            String key = iterator.next();
                            // The comparison ignores case, so "fb-ip" is left off the request as
                            // well.
                            if (!key.equalsIgnoreCase("FB-IP")) {
                                httpsCon.addRequestProperty(key, map.get(key));
                            }
                        }
                        // Records the map after the language replacement, including FB-IP, which
                        // was not sent.
                        builder.recordHeaderData(map);
                    }
                    httpsCon.connect();
                    // An HTTP error status makes getInputStream throw; the catch leaves resultStr
                    // null, which becomes FALSE below.
                    InputStream in = httpsCon.getInputStream();
                    resultStr = StreamUtil.readString(in);
                } catch (Exception e) {
                    LogUtil.e("feedbacke.feedbackc", "SendAndWaitResponse IOException:" + e);
                } finally {
                    // Disconnects whether or not the read succeeded.
                    if (httpsCon != null) {
                        httpsCon.disconnect();
                    }

                }
                LogUtil.d("FeedbackActivity", "result=" + resultStr);
                Boolean result;
                if (resultStr == null) {
                    result = Boolean.FALSE;
                } else {
                    try {
                        // A body such as {"data":true} gives TRUE; a body without "data", or one
                        // that is not JSON, throws JSONException and gives FALSE.
                        result = new JSONObject(resultStr).getBoolean("data");
                    } catch (JSONException e) {
                        LogUtil.e("JsonParser", "exceptionInfo\uff1a" + e);
                        result = Boolean.FALSE;
                    }
                }
                // The handler tells this outcome apart by what == 1011 and must cast obj to
                // Boolean.
                Message msg =  Message.obtain();
                msg.what = 1011;
                msg.obj = result;
                if(handler != null){
                    handler.sendMessage(msg);
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }
}
