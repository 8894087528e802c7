/*
 * Receives a join's success flag and its result or error bundle.
 */
package app.galvetro;

import android.os.Bundle;

//加网请求回调接口
public interface JoinCallback {

    void onResult(boolean success, Bundle bundle);
}
