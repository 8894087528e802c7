/*
 * Unpacks verification results that arrive as Handler messages and hands each one to the
 * subclass's handleVerifyResult. handleReferentMessage takes the message's data bundle and sets
 * its class loader, then dispatchBundle chooses between the JSON and parcelable forms.
 */
package account.verify;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.common.account.VerifyResultData;

import app.util2.WeakHandler2;

public abstract class VerifyResultHandler<T extends Context> extends WeakHandler2<T> {

    /**
     * Defaults to the main looper, so results are handled on the UI thread.
     */
    public VerifyResultHandler(T context) {
        this(Looper.getMainLooper(), context);
    }

    public VerifyResultHandler(Looper looper, T object) {
        super(looper, object);
    }

    @Override
    public void handleReferentMessage(Message msg, T context) {
        if (msg != null) {
            Bundle bundle = msg.getData();
            // Without this class loader the bundle cannot unmarshal the VerifyResultData
            // parcelable.
            bundle.setClassLoader(getClass().getClassLoader());
            dispatchBundle(bundle);
        }
    }

    // The result arrives either as a JSON string or as a parcelable under the same key.
    public final void dispatchBundle(Bundle bundle) {
        String intent = bundle.getString("KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT");
        // An empty string is treated the same as a missing one.
        if (TextUtils.isEmpty(intent)) {
            dispatchParcelable(bundle);
        } else {
            VerifyResultData entity = VerifyResultData.fromJson(intent);
            handleVerifyResult(entity);
        }
    }

    public final void dispatchParcelable(Bundle bundle) {
        // Yields null when neither form is present, and handleVerifyResult receives that null, so
        // implementations must handle it.
        VerifyResultData verifyResultEntity = bundle.getParcelable("KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT");
        handleVerifyResult(verifyResultEntity);
    }

    public abstract void handleVerifyResult(VerifyResultData entity);
}
