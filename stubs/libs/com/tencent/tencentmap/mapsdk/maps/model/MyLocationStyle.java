// Stand-in for the Tencent Map SDK's MyLocationStyle: how the own-location dot is drawn.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    /**
     * Only myLocationType is read back; icon, stroke width and fill colour draw nothing on this
     * plain map.
     */
    private BitmapDescriptor icon;
    private int strokeWidth;
    private int fillColor;
    private int myLocationType;

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle fillColor(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
