/* Stand-in for zxing-lib's ZxingConfig (com.yzq.zxinglibrary, not served): the scan screen's settings. */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private boolean fullScreenScan = true;
    private boolean showFlashLight = true;
    /**
     * These colours start at 0 in this stub, whereas the library's config gives them its own
     * default colours.
     */
    private int reactColor;
    private int frameLineColor;
    private int scanLineColor;

    public boolean isPlayBeep() { return playBeep; }

    public void setPlayBeep(boolean playBeep) { this.playBeep = playBeep; }

    public boolean isShake() { return shake; }

    public void setShake(boolean shake) { this.shake = shake; }

    public boolean isDecodeBarCode() { return decodeBarCode; }

    public void setDecodeBarCode(boolean decodeBarCode) { this.decodeBarCode = decodeBarCode; }

    public boolean isFullScreenScan() { return fullScreenScan; }

    public void setFullScreenScan(boolean fullScreenScan) { this.fullScreenScan = fullScreenScan; }

    public boolean isShowFlashLight() { return showFlashLight; }

    public void setShowFlashLight(boolean showFlashLight) { this.showFlashLight = showFlashLight; }

    public int getReactColor() { return reactColor; }

    public void setReactColor(int reactColor) { this.reactColor = reactColor; }

    public int getFrameLineColor() { return frameLineColor; }

    public void setFrameLineColor(int frameLineColor) { this.frameLineColor = frameLineColor; }

    public int getScanLineColor() { return scanLineColor; }

    public void setScanLineColor(int scanLineColor) { this.scanLineColor = scanLineColor; }
}
