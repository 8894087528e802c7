/*
 * Shared string keys and result codes for the verification flow. The result codes travel through
 * the Messenger, and the KEY_ names label intent extras.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import com.platform.usercenter.basic.annotation.Keep

@Keep
object Constant {
    /**
     * The VERIFY_ codes report the verification outcome, for example FAILED when ApkInfoUtil
     * cannot start the activity.
     */
    const val VERIFY_RESULT_CODE_SUCCESS = "VERIFY_RESULT_CODE_SUCCESS"
    const val VERIFY_RESULT_CODE_CANCEL = "VERIFY_RESULT_CODE_CANCEL"
    const val VERIFY_RESULT_CODE_FAILED = "VERIFY_RESULT_CODE_FAILED"
    const val COMPLETE_RESULT_CODE_SUCCESS = "COMPLETE_RESULT_CODE_SUCCESS"
    const val COMPLETE_RESULT_CODE_CANCEL = "COMPLETE_RESULT_CODE_CANCEL"
    const val COMPLETE_RESULT_CODE_FAILED = "COMPLETE_RESULT_CODE_FAILED"
    const val COMPLETE_RESULT_CODE_EXIST = "COMPLETE_RESULT_CODE_EXIST"
    /**
     * These three keys name the extras ApkInfoUtil.startAccountApk writes: the param object, the
     * Messenger and the JSON extra params.
     */
    const val KEY_VERIFY_PARAM = "key_verify_param"
    const val KEY_MESSENGER = "key_messenger"
    const val KEY_EXTRA_PARAMS = "key_extra_params"

    //js call
    const val ON_JS_FINISH = "onJsFinish"

    const val SUCCESS = "success"
    const val BIZK = "YOUR_BIZ_KEY"
    val APPCET = "YOUR_APP_SECRET"

    const val KEY_PACKAGE_PARAM = "KEY_PACKAGE_PARAM"

    const val KEY_SCENE_PARAM = "KEY_SCENE_PARAM"

    //动态token参数 解锁的环境参数
    const val KEY_PROCESS_TOKEN_PARAM = "KEY_PROCESS_TOKEN_PARAM"

    // 意图extra携的 臨時組件校驗结果
    const val KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT"

    /**
     * Fully qualified class names are held as strings, so those classes are referenced here only
     * by name.
     */
    const val ALI_FACE_TASK_CLASS_PATH =
        "com.usercenter.alifaceverify.AliFaceVerifyWrapper"
    const val TENCENT_FACE_TASK_CLASS_PATH =
        "com.usercenter.tefaceverify.TeFaceVerifyWrapper"
}
