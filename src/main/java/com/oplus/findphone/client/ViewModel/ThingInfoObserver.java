/*
 * Copies fetched product details (name, image URL, bind status) onto a ThingInfo once a refreshed
 * thing list arrives, then asks the view model to show the thing-info dialog.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.ThingDialogType;
import com.oplus.findphone.client.thing.bean.ThingGetDetialRespBean;

import java.util.List;

import trace.report.TraceReporter;

class ThingInfoObserver implements Observer<List<ThingInfo>> {
    private final LiveData<List<ThingInfo>> thingInfoListLiveData;
    private final ThingInfo thingInfo;
    private final ThingGetDetialRespBean thingDetial;
    private final ThingViewModel viewModel;

    ThingInfoObserver(ThingViewModel viewModel, LiveData<List<ThingInfo>> thingInfoListLiveData,
                      ThingInfo thingInfo, ThingGetDetialRespBean thingDetial) {
        this.viewModel = viewModel;
        this.thingInfoListLiveData = thingInfoListLiveData;
        this.thingInfo = thingInfo;
        this.thingDetial = thingDetial;
    }

    @Override
    public void onChanged(List<ThingInfo> thingInfoList) {
        //避免重复调用
        thingInfoListLiveData.removeObserver(this);
        // Only the arrival of a list matters here, not its contents. A null thing or null detail,
        // for example after a failed detail request, posts no dialog, but the observer has still
        // been removed.
        if (thingInfo != null && thingDetial != null) {
            thingInfo.setDeviceName(thingDetial.productName);
            thingInfo.setBindingProcessImageUrl(thingDetial.imageUrl);
            thingInfo.setBindStatus(thingDetial.isBind);
            viewModel.setDialogType(TraceReporter.addThingTrackId(),
                    ThingDialogType.DIALOG_THING_INFO, thingInfo);
        }
    }
}
