/*
 * Stand-in for the Bluetooth accessories ("tags") around the phone, which a JVM run doesn't have: the
 * tags that are advertising now, as the accessory service's scan sees them (name, address, vendor id,
 * product id with its presentation byte, device type). A test or the start runner puts a tag here to
 * have a scan find it.
 */
package standin.accessory;

import java.util.ArrayList;
import java.util.List;

public final class StandInTags {

    /** One advertising tag. */
    public static final class Tag {
        public final String name;
        public final String address;
        public final byte[] vendorId;
        public final byte[] productId;
        public final byte deviceType;

        public Tag(String name, String address, byte[] vendorId, byte[] productId, byte deviceType) {
            this.name = name;
            this.address = address;
            this.vendorId = vendorId;
            this.productId = productId;
            this.deviceType = deviceType;
        }
    }

    private static final List<Tag> ADVERTISING = new ArrayList<>();

    private StandInTags() {
    }

    public static synchronized void advertise(Tag tag) {
        ADVERTISING.removeIf(t -> t.address.equalsIgnoreCase(tag.address));
        ADVERTISING.add(tag);
    }

    public static synchronized void stop(String address) {
        ADVERTISING.removeIf(t -> t.address.equalsIgnoreCase(address));
    }

    public static synchronized List<Tag> advertising() {
        return new ArrayList<>(ADVERTISING);
    }
}
