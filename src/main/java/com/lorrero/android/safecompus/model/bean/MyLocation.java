/*
 * Wraps AMapLocation so the app can build one from a platform Location or from a provider name;
 * both constructors only delegate to super.
 */
package com.lorrero.android.safecompus.model.bean;

import android.location.Location;

import com.amap.api.location.AMapLocation;

/**
 * @Description: 自定义类
 *
 */

public class MyLocation extends AMapLocation {
    /**
     * AMapLocation的构造函数，用于赋值AMapLocation相关数据
     */
    public MyLocation(Location location) {
        super(location);
    }

    /**
     * AMapLocation的构造函数
     */
    public MyLocation(String provider) {
        super(provider);
    }
}
