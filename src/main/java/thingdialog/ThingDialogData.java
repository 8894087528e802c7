package thingdialog;

import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.ThingDialogType;

/** Which dialog the thing list shows next, for which thing, and the trace it belongs to. */
public class ThingDialogData {
    public final String from;
    public final ThingDialogType dialogType;
    public final ThingInfo thingInfo;

    public ThingDialogData(String from, ThingDialogType dialogType, ThingInfo thingInfo) {
        this.from = from;
        this.dialogType = dialogType;
        this.thingInfo = thingInfo;
    }

    @Override
    public String toString() {
        return "ThingDialogData{from=" + from + ", dialogType=" + dialogType + ", thingInfo=" + thingInfo + '}';
    }
}
