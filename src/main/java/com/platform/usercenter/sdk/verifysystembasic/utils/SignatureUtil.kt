package com.platform.usercenter.sdk.verifysystembasic.utils

import android.text.TextUtils

object SignatureUtil {


    /**
     *  通过追加 key=APPCET 的方式来生成 sign
     *
     * @param signParams 待处理的 sign 参数
     */
    fun sign(signParams : String) : String {
        // 非空且不以 & 结尾时在末尾追加 &
        var paramsString = if(!TextUtils.isEmpty(signParams) && !signParams.endsWith("&")){
            "$signParams&"
        } else {
            signParams
        }

        // For example, "a=1" becomes "a=1&key=" followed by APPCET. Empty input gets no &.
        paramsString = paramsString + "key=" + Constant.APPCET
        return paramsString
    }
}
