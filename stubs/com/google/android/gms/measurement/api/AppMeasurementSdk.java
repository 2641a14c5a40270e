/*
 * Small working replacement for the measurement SDK's AppMeasurementSdk (not served by any
 * registry here): one shared instance that keeps user properties in memory while measurement is
 * enabled. It starts enabled unless the creation bundle's "dataCollectionDefaultEnabled" says
 * otherwise. Properties whose names start with "_" are the built-in (internal) ones.
 */
package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMeasurementSdk {

    private static AppMeasurementSdk instance;

    private final Map<String, Object> userProperties = new ConcurrentHashMap<>();
    private volatile boolean measurementEnabled;

    private AppMeasurementSdk(Bundle bundle) {
        measurementEnabled = bundle == null || bundle.getBoolean("dataCollectionDefaultEnabled", true);
    }

    public static synchronized AppMeasurementSdk getInstance(Context context, String origin, String appId,
                                                             String gmpAppId, Bundle bundle) {
        if (instance == null) {
            instance = new AppMeasurementSdk(bundle);
        }
        return instance;
    }

    public void setMeasurementEnabled(boolean enabled) {
        measurementEnabled = enabled;
    }

    public void setUserProperty(String origin, String name, Object value) {
        if (measurementEnabled) {
            // A null value throws here, since ConcurrentHashMap rejects nulls; the real SDK treats
            // null as clearing the property.
            userProperties.put(name, value);
        }
    }

    public Map<String, Object> getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> property : userProperties.entrySet()) {
            String name = property.getKey();
            if ((propertyNamePrefix == null || name.startsWith(propertyNamePrefix))
                    && (includeInternal || !name.startsWith("_"))) {
                result.put(name, property.getValue());
            }
        }
        return result;
    }
}
