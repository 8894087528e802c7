/*
 * Record of one sighted device whose first-seen UTC second and hex key stay fixed, while update
 * overwrites address and version on each re-sighting.
 */
package com.heytap.finding.finderserver;

/**
 * 被检测到的设备记录
 */
public class Tracker {
    // 首次检测到的时间 (UTC 秒)
    final long findTime;
    // FindingKey 的十六进制字符串
    final String key;
    private String address;
    private int version;

    public Tracker(long findTime, String key, String address, int version) {
        this.findTime = findTime;
        this.key = key;
        this.address = address;
        this.version = version;
    }

    public String getAddress() {
        return address;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "Tracker{"
                + "findTime="
                + findTime
                + ", key='"
                + key
                + '\''
                + ", version="
                + version
                + ", address='"
                + address
                + '\''
                + '}';
    }

    /**
     * findTime stays fixed here, which keeps the tracking threshold measured from the first
     * sighting and keeps the tracker's queue position in PriorityMap valid.
     */
    public void update(String address, int version) {
        this.address = address;
        this.version = version;
    }
}
