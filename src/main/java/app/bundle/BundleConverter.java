package app.bundle;

import android.os.Bundle;

import util.DnsResolver;
import util.HeaderInterceptor;

import com.oplus.carlink.controlsdk.data.CarInfo;
import com.oplus.carlink.controlsdk.data.CarStatus;
import com.oplus.carlink.controlsdk.data.CompanyInfo;

import java.util.Arrays;
import java.util.List;

@FunctionalInterface
public interface BundleConverter<T> {

    /**
     * Ignores the Bundle, for calls whose reply carries no value.
     */
    BundleConverter<Void> VOID = bundle -> null;

    /**
     * The JSON converters log any parse failure and return null, so callers must handle null for
     * missing or malformed data.
     */
    BundleConverter<CarStatus> CAR_STATUS = bundle -> {
        try {
            return HeaderInterceptor.fromJson(bundle.getString("data"), CarStatus.class);
        } catch (Exception e) {
            DnsResolver.logError("TypeConverter", "e:", e);
            return null;
        }
    };

    BundleConverter<CarInfo> CAR_INFO = bundle -> {
        try {
            return HeaderInterceptor.fromJson(bundle.getString("data"), CarInfo.class);
        } catch (Exception e) {
            DnsResolver.logError("TypeConverter", "e:", e);
            return null;
        }
    };

    BundleConverter<CompanyInfo> COMPANY_INFO = bundle -> {
        try {
            return HeaderInterceptor.fromJson(bundle.getString("data"), CompanyInfo.class);
        } catch (Exception e) {
            DnsResolver.logError("TypeConverter", "e:", e);
            return null;
        }
    };

    BundleConverter<List<CarInfo>> CAR_INFO_LIST = bundle -> {
        try {
            // Arrays.asList gives a fixed-size list, so adding or removing elements throws
            // UnsupportedOperationException.
            return Arrays.asList(HeaderInterceptor.fromJson(bundle.getString("data"), CarInfo[].class));
        } catch (Exception e) {
            DnsResolver.logError("TypeConverter", "e:", e);
            return null;
        }
    };

    BundleConverter<Boolean> BOOLEAN = createBooleanConverter();

    static BundleConverter<Boolean> createBooleanConverter() {
        BundleConverter<String> stringConverter = bundle -> bundle.getString("data", "");
        // A missing key reads as "false". Any text other than "true", ignoring case, also gives
        // false.
        return bundle -> Boolean.parseBoolean(bundle.getString("data", "false"));
    }

    boolean INTEGER_CONVERTER_READY = createIntegerConverter();

    // Builds an integer converter that is never stored; always reports true.
    static boolean createIntegerConverter() {
        BundleConverter<Integer> integerConverter = bundle -> Integer.parseInt(bundle.getString("data", "-1"));
        return true;
    }

    T convert(Bundle bundle);
}
