// Stand-in for the Tencent Location SDK's TencentLocation: one location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    /** No fix could be had (here: always, unless a test has set a location). */
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    String getName();

    String getProvince();

    String getCity();

    String getCityCode();

    String getDistrict();
}
