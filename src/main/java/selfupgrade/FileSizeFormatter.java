package selfupgrade;

import java.util.Locale;

/** Package sizes for the upgrade dialog: bytes as B, KB, MB or GB with one decimal. */
public final class FileSizeFormatter {
    public static final FileSizeFormatter formatter = new FileSizeFormatter();
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public String format(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.ROOT, "%.1f %s", size, UNITS[unit]);
    }
}
