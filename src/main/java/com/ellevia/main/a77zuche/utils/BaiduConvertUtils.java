/*
 * Converts latitude/longitude points into Baidu map coordinates, either through the Baidu SDK's
 * CoordinateConverter or by a closed-form formula. The two SDK methods share one static converter,
 * so each call sets its own source type and coordinate before converting.
 */
package com.ellevia.main.a77zuche.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public final class BaiduConvertUtils {
    //百度地图坐标系加密解密类
    private static CoordinateConverter converter = new CoordinateConverter();

    public static LatLng convertFromCOMMON(LatLng sourceLatLng){
        // 传入待转换坐标
        return converter.from(CoordinateConverter.CoordType.COMMON)
                .coord(sourceLatLng)
                .convert();
    }

    /**
     * Same as the COMMON conversion but with GPS as the declared source type.
     */
    public static LatLng convertFromGPS(LatLng sourceLatLng){
        return converter.from(CoordinateConverter.CoordType.GPS)
                .coord(sourceLatLng)
                .convert();
    }

    /**
     * Takes latitude first and longitude second.
     */
    public static LatLng bd_encrypt(double gg_lat, double gg_lon)
    {
        // π * 3000 / 180
        double x_pi = 52.35987755982988;
        // The point is treated as x = longitude, y = latitude, then converted to polar form.
        double x = gg_lon, y = gg_lat;
        // Radius and angle get small sine and cosine perturbations before the fixed offsets are
        // added back in Cartesian form.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat,bd_lon);
    }
}
