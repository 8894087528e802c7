/*
 * Holds a verify status code and checked, pending and result flags as LiveData. Each setter uses
 * postValue, so it can be called from any thread and the value reaches observers later, on the
 * main thread. The getters return the same objects typed as LiveData.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ShutdownVerifyPwdViewModel extends ViewModel {

    public MutableLiveData<Integer> verifyStatus = new MutableLiveData<>();

    public MutableLiveData<Boolean> checkedFlag = new MutableLiveData<>();

    public MutableLiveData<Boolean> pendingFlag = new MutableLiveData<>();

    public MutableLiveData<Boolean> resultFlag = new MutableLiveData<>();

    public LiveData<Boolean> getResultFlag() {
        return resultFlag;
    }

    public LiveData<Boolean> getPendingFlag() {
        return pendingFlag;
    }

    public LiveData<Boolean> getCheckedFlag() {
        return checkedFlag;
    }

    public LiveData<Integer> getVerifyStatus() {
        return verifyStatus;
    }

    /**
     * Nothing changes until the setter's post runs, so getValue right after a call can still
     * return the old value or null.
     */
    public void setPendingFlag(boolean pending) {
        pendingFlag.postValue(pending);
    }

    public void setCheckedFlag(boolean checked) {
        checkedFlag.postValue(checked);
    }

    public void setVerifyStatus(int status) {
        verifyStatus.postValue(status);
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag.postValue(resultFlag);
    }

}
