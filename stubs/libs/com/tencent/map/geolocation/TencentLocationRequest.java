// Stand-in for the Tencent Location SDK's TencentLocationRequest: interval, GPS use and detail level.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 5000;
    /**
     * Nothing reads allowGPS or requestLevel here, while the real SDK applies both to its fixes.
     */
    private boolean allowGPS = true;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }
}
