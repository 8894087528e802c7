package com.coloros.findmyphone.api.interfaces;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 进程相关接口实现
 *
 */
public interface IProcessProvider extends IProvider {
    /**
     * 启动service
     *
     * @param service service对象
     */
    public void startProcessService(Service service);

    /**
     * 停止service
     *
     * @param service service对象
     */
    public void stopProcessService(Service service);

    /**
     * 对话框展示
     *
     * @param context    上下文信息
     * @param dialog 弹窗
     */
    public void showDialog(Dialog dialog);

    /**
     * 对话框消失
     *
     * @param dialog 弹窗
     */
    public void dismissDialog(Context context, Dialog dialog);

}
