// Stand-in for the Tencent Location SDK's TencentLocationManager: there is no location service here, so each
// request is answered on the given looper with ERROR_UNKNOWN and no location, unless a test's own call has set a
// location with setTestLocation, which is then answered with ERROR_OK. Updates repeat at the request's interval
// until removeUpdates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private static volatile TencentLocation testLocation;

    private final Map<TencentLocationListener, Handler> updates = new HashMap<>();
    private int coordinateType;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** For tests: the fix every later answer gives (null: no fix). */
    public static void setTestLocation(TencentLocation location) {
        testLocation = location;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int type) {
        coordinateType = type;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
            Looper looper) {
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> answer(listener));
        return 0;
    }

    public synchronized int requestLocationUpdates(final TencentLocationRequest request,
            final TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        updates.put(listener, handler);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) != handler) return;
                }
                answer(listener);
                handler.postDelayed(this, Math.max(1000, request.getInterval()));
            }
        });
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Handler handler = updates.remove(listener);
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private static void answer(TencentLocationListener listener) {
        TencentLocation location = testLocation;
        if (location != null) {
            listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
        } else {
            listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location service");
        }
    }
}
