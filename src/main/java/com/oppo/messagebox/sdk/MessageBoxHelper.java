/*
 * Performs one message operation by binding to an external service through an action intent,
 * waiting for the connection, sending the request as JSON text over IMessageBox and then
 * unbinding. The calling thread holds a lock object across the bind and waits on it for up to 30
 * seconds, and the connection callback notifies it. The request becomes JSON by reflecting over
 * the declared fields of MessageRequest, and the reply is read from its success and msg keys. A
 * missing connection, or a failing call, is returned as an unsuccessful Result with a fixed busy
 * message rather than thrown.
 */
package com.oppo.messagebox.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.oppo.messagebox.sdk.entity.MessageRequest;
import com.oppo.messagebox.sdk.entity.Result;
import com.oppo.usercenter.messagebox.aidl.IMessageBox;

import java.lang.reflect.Field;

import org.json.JSONObject;

class MessageBoxHelper {
    private static final String ACTION_OMS_SERVICE = "uc.action.messagebox.SERVICE";
    private static final String PKG_NAME_OMS_SERVICE = "com.oppo.usercenter";
    private static final String PKG_NAME_HEYTAP = "com.heytap.usercenter";

    /**
     * Application context, so the helper keeps no reference to the Context passed in, only to its
     * application.
     */
    private Context mContext;
    private ServiceConnection mServiceConnection;
    /**
     * Set by the connection callback and cleared on disconnect or unbind; each operation copies it
     * to a local before use so a disconnect mid-call cannot null it out from under the call.
     */
    private IMessageBox mMessageBox;

    /**
     * Monitor the operations wait on after binding and that onServiceConnected notifies.
     */
    private Object mLock = new Object();

    public MessageBoxHelper(Context context) {
        mContext = context.getApplicationContext();
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The proxy is stored before notify so the woken operation finds it when it reads
                // mMessageBox.
                mMessageBox = IMessageBox.Stub.asInterface(service);
                // Because bindService is called while the waiting thread holds this lock, the
                // notify here can only run once that thread has released it inside wait.
                synchronized (mLock) {
                    mLock.notify();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMessageBox = null;
            }
        };
    }

    private void bindService() {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(ACTION_OMS_SERVICE);
        // A version code above zero means the first candidate package is installed, so it is
        // preferred; otherwise the intent targets the other package.
        if (getVersionCode(mContext, PKG_NAME_HEYTAP) > 0) {
            serviceIntent.setPackage(PKG_NAME_HEYTAP);
        } else {
            serviceIntent.setPackage(PKG_NAME_OMS_SERVICE);
        }
        mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        try {
            // Any exception from unbinding is ignored so the operation still returns its Result.
            mContext.unbindService(mServiceConnection);
            mMessageBox = null;
        } catch (Exception e) {

        }
    }

    private static String convertRequestToStr(MessageRequest request) {
        JSONObject jsonObject = new JSONObject();
        // A field that cannot be read throws, is logged and is left out, and a null value is also
        // left out because JSONObject.put with null removes the name, so the string may hold fewer
        // keys than the class has fields.
        Field[] fields = MessageRequest.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                jsonObject.put(field.getName(), field.get(request));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
    /**
     * Returns the installed version code of packageName, or 0 when the package is not found or the
     * lookup throws.
     */
    public static int getVersionCode(Context ctx,String packageName) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if(packageInfo == null){
            return 0;
        }else{
            return packageInfo.versionCode;
        }
    }

    public Result delete(MessageRequest request) {
        Result result = new Result();
        // Binding happens only when no proxy is set; since MessageBox creates a new helper for
        // each call, this path runs on every operation made through it.
        if (mMessageBox == null) {
            synchronized (mLock) {
                try {
                    bindService();
                    // Waits up to 30000 ms for onServiceConnected; after a timeout or interrupt
                    // mMessageBox may still be null, which the next step reports as busy.
                    mLock.wait(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        IMessageBox messageBox = mMessageBox;
        if (messageBox == null) {
            result.setSuccess(false);
            result.setMsg("Service is busy,please try again later");
        } else {
            try {
                String resultStr = messageBox.delete(convertRequestToStr(request));
                // The reply must be JSON text; a missing success key reads as false and a missing
                // msg as an empty string through optBoolean and optString, while parse errors and
                // remote exceptions fall into the catch below.
                JSONObject jsonObject = new JSONObject(resultStr);
                result.setSuccess(jsonObject.optBoolean("success"));
                result.setMsg(jsonObject.optString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
                result.setSuccess(false);
                result.setMsg("Service is busy,please try again later");
            }
        }
        // Unbinding runs whichever branch was taken, so each operation ends by releasing the
        // binding it requested.
        unbindService();
        return result;
    }

    /**
     * Same bind, wait, call and unbind sequence as delete, calling the service's insert method.
     */
    public Result insert(MessageRequest request) {
        Result result = new Result();
        if (mMessageBox == null) {
            synchronized (mLock) {
                try {
                    bindService();
                    mLock.wait(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        IMessageBox messageBox = mMessageBox;
        if (messageBox == null) {
            result.setSuccess(false);
            result.setMsg("Service is busy,please try again later");
        } else {
            try {
                String resultStr = messageBox.insert(convertRequestToStr(request));
                JSONObject jsonObject = new JSONObject(resultStr);
                result.setSuccess(jsonObject.optBoolean("success"));
                result.setMsg(jsonObject.optString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
                result.setSuccess(false);
                result.setMsg("Service is busy,please try again later");
            }
        }
        unbindService();
        return result;
    }

    /**
     * Same bind, wait, call and unbind sequence as delete, calling the service's update method.
     */
    public Result update(MessageRequest request) {
        Result result = new Result();
        if (mMessageBox == null) {
            synchronized (mLock) {
                try {
                    bindService();
                    mLock.wait(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        IMessageBox messageBox = mMessageBox;
        if (messageBox == null) {
            result.setSuccess(false);
            result.setMsg("Service is busy,please try again later");
        } else {
            try {
                String resultStr = messageBox.update(convertRequestToStr(request));
                JSONObject jsonObject = new JSONObject(resultStr);
                result.setSuccess(jsonObject.optBoolean("success"));
                result.setMsg(jsonObject.optString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
                result.setSuccess(false);
                result.setMsg("Service is busy,please try again later");
            }
        }
        unbindService();
        return result;
    }
}
