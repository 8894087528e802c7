/*
 * Converts a latitude and longitude between the coordinate systems named in gcj02ToBd09, returning
 * null if anything in the calculation or formatting throws.
 */
package find.helper;

import com.amap.api.maps.model.LatLng;

import find.log.LogUtil2;

import java.util.Locale;

public class LocationConverter {

    public static LatLng gcj02ToBd09(double lat, double lng) {
        try {
            // Works in polar form: the radius and angle get small corrections whose sine and
            // cosine arguments are scaled by JD, then fixed offsets are added after converting
            // back. Both results are rounded to eight decimals through text formatting.
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * JD);
            double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * JD);
            double bdLon = z * Math.cos(theta) + 0.0065;
            double bdLat = z * Math.sin(theta) + 0.006;
            // 固定使用点作小数分隔符，保证 parseDouble 可解析
            return new LatLng(Double.parseDouble(String.format(Locale.US, "%.8f", bdLat)), Double.parseDouble(String.format(Locale.US, "%.8f", bdLon)));
        } catch (Exception e) {
            LogUtil2.logError("LocationUtil", "gcj02ToBd09 happen an e = " + e);
            return null;
        }
    }

    /**
     * Declared after its use, but as a static final constant it is set before gcj02ToBd09 can run.
     */
    private static final double JD = 52.35987755982988;

}
