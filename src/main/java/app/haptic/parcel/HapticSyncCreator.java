/*
 * Parcelable creator that rebuilds b_2 objects by passing the parcel to b_2's constructor, and
 * allocates b_2 arrays of the requested size.
 */
package app.haptic.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.appaac.haptic.sync.b_2;

public final class HapticSyncCreator implements Parcelable.Creator {
    @Override
    public b_2 createFromParcel(Parcel parcel) {
        return new b_2(parcel);
    }

    @Override
    public b_2[] newArray(int size) {
        return new b_2[size];
    }
}
