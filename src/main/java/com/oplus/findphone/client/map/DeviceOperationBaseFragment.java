/*
 * Subclass of PanelCOUIPreferenceFragment that adds no behaviour of its own.
 */
package com.oplus.findphone.client.map;

import com.oplus.findphone.client.view.PanelCOUIPreferenceFragment;

public class DeviceOperationBaseFragment extends PanelCOUIPreferenceFragment {
}
