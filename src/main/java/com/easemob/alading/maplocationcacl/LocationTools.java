/*
 * Serves one lazily created shared instance whose getLocation asks each enabled provider, through
 * the location service of the application instance, for its last fix and keeps the newest by
 * timestamp.
 */
package com.easemob.alading.maplocationcacl;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.easemob.alading.PublicApplication;

/**
 * 用户当前位置：取系统各定位源最后一次记录的位置中最新的一个，没有时返回 null。
 */
public class LocationTools {
    private static LocationTools mLocationTools;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized LocationTools getLocationTools() {
        if (mLocationTools == null) {
            mLocationTools = new LocationTools();
        }
        return mLocationTools;
    }

    public Location getLocation() {
        Context context = PublicApplication.getApplicationInstens();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) returns only enabled providers, so disabled sources are never
        // queried.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly later time replaces the current best, so on equal times the
                // provider seen first wins.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 没有定位权限时该定位源不可用
            }
        }
        return best;
    }
}
