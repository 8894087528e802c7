package com.oplus.carlink.controlsdk;

/*
 * Stand-in for the car control service and its SDK entry (com.oplus.carlink.controlsdk.CarControlCenter),
 * another program that talks to the user's cars. It keeps the cars bound to this phone (binding
 * takes thing info "companyId:serialNumber") and the control commands that reached each bound car
 * (a run or test reads them with commandsFor). A command to a car that is not bound fails.
 */

import android.content.Context;

import com.oplus.carlink.controlsdk.data.CarInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarControlCenter {
    public static final int ERROR_NOT_BOUND = 1001;
    public static final int ERROR_BAD_THING_INFO = 1002;

    private static final CarControlCenter INSTANCE = new CarControlCenter();

    private final Map<String, List<String>> boundCars = new HashMap<>();

    public static CarControlCenter getInstance(Context context) {
        return INSTANCE;
    }

    private static String key(String companyId, String serialNumber) {
        return companyId + ":" + serialNumber;
    }

    public void carControl(String companyId, String serialNumber, String type, String command, Boolean needAuth,
                           CarControlCallback<Void> callback) {
        List<String> commands;
        synchronized (boundCars) {
            commands = boundCars.get(key(companyId, serialNumber));
            if (commands != null) {
                commands.add(type + "/" + command);
            }
        }
        if (commands == null) {
            callback.onError(ERROR_NOT_BOUND, "car not bound", key(companyId, serialNumber));
        } else {
            callback.onResult(null);
        }
    }

    public void hasCarBinding(String companyId, String serialNumber, CarControlCallback<Boolean> callback) {
        boolean bound;
        synchronized (boundCars) {
            bound = boundCars.containsKey(key(companyId, serialNumber));
        }
        callback.onResult(bound);
    }

    public void showUserAgreement(CarControlCallback<Boolean> callback) {
        callback.onResult(Boolean.TRUE);
    }

    public void startCarBinding(String thingInfo, int mode, boolean showUi, String extra, CarControlCallback<CarInfo> callback) {
        int sep = thingInfo == null ? -1 : thingInfo.indexOf(':');
        if (sep <= 0 || sep == thingInfo.length() - 1) {
            callback.onError(ERROR_BAD_THING_INFO, "bad thing info", String.valueOf(thingInfo));
            return;
        }
        String companyId = thingInfo.substring(0, sep);
        String serialNumber = thingInfo.substring(sep + 1);
        synchronized (boundCars) {
            boundCars.putIfAbsent(key(companyId, serialNumber), new ArrayList<>());
        }
        callback.onResult(new CarInfo(companyId, serialNumber));
    }

    /** The commands ("type/command") that reached the bound car, in order. */
    public List<String> commandsFor(String companyId, String serialNumber) {
        synchronized (boundCars) {
            List<String> commands = boundCars.get(key(companyId, serialNumber));
            return commands == null ? Collections.emptyList() : new ArrayList<>(commands);
        }
    }
}
