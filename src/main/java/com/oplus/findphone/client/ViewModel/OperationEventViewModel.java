/*
 * Relays Event objects to observers of one LiveData. postEvent logs the event and posts it from
 * any thread; as with any postValue, only the last of several quick posts may reach observers.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.event2.Event;
import find.log.LogUtil2;

public class OperationEventViewModel extends ViewModel {

    private static final String TAG = "OperationEventViewModel";
    public final MutableLiveData<Event> eventLiveData = new MutableLiveData<>();

    public MutableLiveData<Event> getEventLiveData() {
        return eventLiveData;
    }

    public void postEvent(Event event) {
        LogUtil2.logDebug(TAG, "postEvent event = " + event);
        eventLiveData.postValue(event);
    }
}
