/*
 * Named outcomes, from loading through success to several failure kinds, with no data attached.
 */
package com.oplus.findphone.client.view;

public enum ResultState {
    LOADING,
    LOGOUT_BY_NEW_TOKEN,
    SEND_COUNT_LIMIT,
    SERVER_ERROR,
    NETWORK_ERROR,
    NOT_FOUND,
    SUCCESS,
    NO_DEVICE,
    PARAMETER_ERROR,
}
