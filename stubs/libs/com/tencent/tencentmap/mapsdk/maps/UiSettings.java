// Stand-in for the Tencent Map SDK's UiSettings.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private int logoPosition;

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
