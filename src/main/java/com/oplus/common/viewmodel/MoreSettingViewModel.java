/*
 * View model that triggers a refresh of the item list and loads the protocol notice in the
 * background.
 */
package com.oplus.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oplus.galvetro.model.bean.ProtocolNoticeRespBean;

import app.galvetro.request.ProtocolNoticeRequest;

import app.thread.Scheduler2;

import syberix.SybeRixManager;

public class MoreSettingViewModel extends ViewModel {

    /**
     * 刷新Find me find it设备列表信息
     */
    public void refreshSybeRixList() {
        SybeRixManager.getInstance().refreshFindMyThingList(null);
    }

    /**
     * Returns a new LiveData at once. The request runs on a background thread, and postValue later
     * delivers its result to observers on the main thread. Each call issues a new request and
     * returns a separate LiveData.
     */
    public MutableLiveData<ProtocolNoticeRespBean> loadProtocolNotice() {
        MutableLiveData<ProtocolNoticeRespBean> liveData = new MutableLiveData<>();
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                ProtocolNoticeRespBean protocolNoticeRespBean =
                        ProtocolNoticeRequest.getProtocolNotice(1);
                liveData.postValue(protocolNoticeRespBean);
            }
        });
        return liveData;
    }
}
