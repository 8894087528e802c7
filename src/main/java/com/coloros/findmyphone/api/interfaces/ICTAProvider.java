package com.coloros.findmyphone.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * CTA相关接口实现
 *
 */
public interface ICTAProvider extends IProvider {

    /**
     * 判断CTA协议是否同意
     *
     * @return 判断CTA协议是否同意
     */
    boolean isCtaAgreed();
}
