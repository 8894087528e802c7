/*
 * Handles one logout request message. It stores the context, callback and module status bundle,
 * unpacks a transfer entity from the message data, and answers one of two request types through
 * the message's replyTo messenger. A verify-password request is answered at once from the status
 * bundle. A logout request runs the ticket check on an AsyncTask and replies from onPostExecute.
 * Errors go back as a Message whose what is an error code and are also reported through the
 * callback. Subclasses decide how to build the entity and how to send the final reply.
 */
package com.platform.sdk.accountverifyheytapsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public abstract class BaseUCLogoutMsgHelper implements MessageReceiver2 {
    private static final String TAG = "GalveTro.BaseUCLogoutMsgHelper";
    protected Context mContext;
    protected MessageCallback callback;
    /**
     * Status bundle from the latest receiveMessage call; the code reads its code, msg and
     * switchStatus entries.
     */
    private Bundle isModuleOpen;
    /**
     * Copied from the status bundle's "code" entry, where 200 is the only value treated as a
     * usable status; it stays -1 until the first message.
     */
    private int readFindStatusCode = -1;
    private String readFindStatusMsg = "";
    @Override
    public void receiveMessage(Context mContext, Message msg, Bundle openStatusBundle, MessageCallback calllbak) {
        this.mContext = mContext;
        this.callback = calllbak;
        this.isModuleOpen = openStatusBundle;
        readFindStatusCode = isModuleOpen.getInt("code");
        readFindStatusMsg = isModuleOpen.getString("msg");
        Log.d(TAG, "receiveMessage readFindStatusCode:"+readFindStatusCode+",readFindStatusMsg:"+readFindStatusMsg);
        try {
            Bundle bundle = msg.getData();
            // The class loader is set before the bundle is unparcelled so parcelable classes from
            // this app can be rebuilt from it.
            bundle.setClassLoader(mContext.getClassLoader());
            BaseUCLogoutTransferEntity entity = getEntityFromBundle(bundle);
            if (entity == null) {
                replyError(msg.replyTo, BaseUCLogoutTransferEntity.ERROR_WHAT_REQUEST_DATA_NULL, "catch exception : request entity is null");
                reportTrackPoint(false, "catch exception : request entity is null", null, calllbak);
                return;
            }
            Log.d(TAG, "request packagename:"+entity.pkgName+",type:"+entity.type);
            //request is open or if need verify pwd
            if (BaseUCLogoutTransferEntity.TYPE_REQUEST_IS_NEED_VERIFY_PWD.equalsIgnoreCase(entity.type)) {
                replyIsOpenResult(entity, msg.replyTo);
            } else if(BaseUCLogoutTransferEntity.TYPE_REQUEST_REQUEST_LOGOUT.equalsIgnoreCase(entity.type)) { //request to logout and close after verify ticketNo
                String ticketNo = entity.bundle.getString(BaseUCLogoutTransferEntity.KEY_SEND_MSG_BUNDLE_REQUEST_LOGOUT_TICKETNO);
                // getBoolean yields false when the key is missing.
                boolean isNew = entity.bundle.getBoolean(BaseUCLogoutTransferEntity.KEY_SEND_MSG_BUNDLE_REQUEST_LOGOUT_TICKETNO_IS_NEW);
                replyLogoutResult(msg.replyTo, entity, ticketNo, isNew);
            } else {
                replyError(msg.replyTo, BaseUCLogoutTransferEntity.ERROR_WHAT_REQUEST_DATA_NULL, "unkown entity.type:"+ entity.type);
                reportTrackPoint(false, "unkown entity.type:"+ entity.type, null, calllbak);
            }
        } catch (Exception e) {
            String errorMsg = "receiveMessage happen an e = " + e;
            Log.e(TAG, errorMsg);
            replyError(msg.replyTo, BaseUCLogoutTransferEntity.ERROR_WHAT_REQUEST_DATA_NULL, errorMsg);
            reportTrackPoint(false, errorMsg, null, calllbak);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void replyLogoutResult(Messenger replyTo, BaseUCLogoutTransferEntity entity, String ticketNo, boolean isNew) {
        // Without a reply messenger there is no one to answer, so no work is started.
        if (replyTo == null) {
            return;
        }
        new AsyncTask<Void, Void, Bundle>(){

            @Override
            public Bundle doInBackground(Void... params) {
                Bundle retBundle = new Bundle();
                boolean isLogoutSuccess = false;
                String msg = "";
                int code = -1;
                int subCode = -1;
                // The instance fields are read when the task runs, so they hold whatever the
                // latest receiveMessage stored.
                int SwitchStatus = isModuleOpen.getInt("switchStatus");
                boolean isModuleOpen_boolValue = SwitchStatus == 1;
                Log.d(TAG,"replyLogoutResult readFindStatusCode:"+readFindStatusCode+", SwitchStatus:" + SwitchStatus);
                if (readFindStatusCode == 200 && !isModuleOpen_boolValue ) { //if not open
                    isLogoutSuccess = true;
                    msg = "success";
                    code = 200;
                    subCode = 200;
                } else if(!TextUtils.isEmpty(ticketNo)) { //request ticket
                    Log.d(TAG,"request ticket is = " + ticketNo);
                    Bundle requestRet = null;
                    try {
                        requestRet = callback.requestLogout(ticketNo, isNew, entity.pkgName);
                        int requestCode = requestRet.getInt("code");
                        subCode = requestRet.getInt("subCode");
                        if (requestCode == 0) {
                            // a successful request is reported with code 200
                            code = 200;
                            msg = "success" + "|"+requestRet.getString("msg");
                            isLogoutSuccess = true;
                        } else {
                            code = requestCode;
                            msg = requestRet.getString("msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = "call requestModule error:"+ e.getMessage();
                    }
                } else {
                    subCode = -104;
                    code = -1000;
                    msg = "ticket is empty";
                }
                Log.d(TAG, "replyLogoutResult isLogoutSuccess:"+isLogoutSuccess+",code:"+code+",msg:"+msg);
                retBundle.putBoolean(BaseUCLogoutTransferEntity.KEY_REPLY_MSG_BUNDLE_RESULT_LOGOUT_ISSUCCESS, isLogoutSuccess);
                retBundle.putInt("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_CODE", code);
                retBundle.putInt("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_SUB_CODE", subCode);
                retBundle.putString("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_MESSAGE", msg);
                return retBundle;
            }

            @Override
            public void onPostExecute(Bundle result) {
                super.onPostExecute(result);
                Bundle outBundle = new Bundle();
                Bundle entityOriginalBundle = entity.bundle;
                if (entityOriginalBundle != null) {
                    outBundle.putAll(entityOriginalBundle);
                }
                outBundle.putAll(result);
                entity.bundle = outBundle;
                replyResult(replyTo, entity, outBundle);
            }
        }.execute();
    }

    public abstract void replyResult(Messenger msg, BaseUCLogoutTransferEntity entity, Bundle outBundle);

    /**
     * Answers whether password verification is needed: the answer is true only when the status
     * code is 200 and switchStatus is 1. The flag is put first, then the entity's original bundle,
     * then the whole status bundle, so a key with the same name in a later bundle wins.
     */
    private void replyIsOpenResult(BaseUCLogoutTransferEntity entity, Messenger msg) {
        Bundle retBundle = new Bundle();
        try {
            boolean Is_Success = false;
            if (readFindStatusCode == 200) {
                int SwitchStatus = isModuleOpen.getInt("switchStatus");
                boolean isModuleOpen_boolValue = SwitchStatus == 1;
                Is_Success = isModuleOpen_boolValue;
            }
            Log.w(TAG,"request has isModuleOpen return " + Is_Success);
            retBundle.putBoolean(BaseUCLogoutTransferEntity.KEY_REPLY_MSG_BUNDLE_RESULT_ISNEED_VRRIFYPWD, Is_Success);
            Bundle entityOriginalBundle = entity.bundle;
            if (entityOriginalBundle != null) {
                retBundle.putAll(entityOriginalBundle);
            }
            retBundle.putAll(isModuleOpen);
            entity.bundle = retBundle;
            replyResult(msg, entity,retBundle);
        } catch (Exception e) {
            String errorMsg = "replyIsOpenResult() error" + e.getMessage();
            replyError(msg, BaseUCLogoutTransferEntity.ERROR_WHAT_REQUEST_MODULE_ISNEED_VERIFY_PWD, errorMsg);
            Log.e(TAG, errorMsg);
            reportTrackPoint(false, errorMsg, null, callback);
        }
    }

    /**
     * Sends a Message whose what is the given code, with the error text and this app's package
     * name in its data. A null messenger means nothing is sent, and a RemoteException is only
     * printed.
     */
    public void replyError(Messenger msg, int code, String errorMsg) {
        if (msg == null) {
            return;
        }
        Message m = Message.obtain();
        m.what = code;
        m.getData().putString("replyError_errorMsg", errorMsg);
        m.getData().putString(BaseUCLogoutTransferEntity.KEY_EXTRA_REQUEST_PACKAGENAME, mContext.getPackageName());
        try {
            msg.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the report with code -1 and the message, then copies the extra bundle over it, so
     * that bundle's own code or msg keys replace these. Without a callback nothing is reported.
     */
    public void reportTrackPoint(boolean isLogoutSuccess, String msg, Bundle bundle, MessageCallback callback) {
        if (callback == null) {
            return;
        }
        Bundle reply = new Bundle();
        reply.putInt("code", -1);
        reply.putString("msg", msg);
        if (bundle != null) {
            reply.putAll(bundle);
        }
        callback.onReply(isLogoutSuccess, reply);
    }

    public abstract BaseUCLogoutTransferEntity getEntityFromBundle(Bundle bundle);
}
