package com.heytap.finding.finderserver;

/**
 * One finder report: the advertised key (Base64) it answers and the location encrypted for that key
 * (hex).
 */
public class FindingReport {
    public final String key;
    public final String value;

    public FindingReport(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "FindingReport{key=" + key + ", valueLen=" + (value == null ? 0 : value.length()) + "}";
    }
}
