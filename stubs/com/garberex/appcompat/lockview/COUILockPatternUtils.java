// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: pattern helpers.
package com.garberex.appcompat.lockview;

import java.util.List;

public final class COUILockPatternUtils {
    private COUILockPatternUtils() {
    }

    /** One character per cell, '1' + row * 3 + column (the platform's pattern-to-string form). */
    public static String patternToString(List<COUILockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (COUILockPatternView.Cell cell : pattern) {
            sb.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }
}
