// Stand-in for the Baidu map SDK's Projection: Web-Mercator conversion between map points and view pixels for the current status.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    static final double TILE = 256;

    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2, status.zoom);
    }

    /**
     * Ignores map rotation and overlook, unlike the Baidu SDK, whose projection follows the map as
     * drawn, tilted or rotated.
     */
    public Point toScreenLocation(LatLng p) {
        double x = (worldX(p.longitude) - worldX(status.target.longitude)) * scale() + width / 2.0;
        double y = (worldY(p.latitude) - worldY(status.target.latitude)) * scale() + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        double wx = worldX(status.target.longitude) + (p.x - width / 2.0) / scale();
        double wy = worldY(status.target.latitude) + (p.y - height / 2.0) / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360 - 180);
    }
}
