// Stand-in for the Baidu map SDK's BaiduMap (no renderer here): keeps the overlays, own location, status and listeners, and calls the listeners on status changes, taps and drags of its MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final MapStatus DEFAULT_STATUS = new MapStatus(new LatLng(39.914935, 116.403119), 12f);

    /** Everything added and not yet removed, oldest first. */
    final List<Overlay> overlays = new ArrayList<>();
    private final MapView view;
    private MapStatus status = DEFAULT_STATUS;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && bounds.contains(((Marker) o).position)) list.add((Marker) o);
        }
        return list;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        if (statusChangeListener != null) statusChangeListener.onMapStatusChangeStart(status);
        status = next;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * This stub applies the new status and calls all three listener methods at once, inside this
     * call; the SDK moves the map over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * durationMs is ignored and the status changes at once, unlike the SDK, which animates over
     * the given duration.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A tap at view pixel (x, y): the topmost marker whose point lies within slop pixels, else the map. */
    void tap(float x, float y, float slop) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay o : overlays) {
            if (!(o instanceof Marker)) continue;
            Point p = projection.toScreenLocation(((Marker) o).position);
            if (Math.hypot(p.x - x, p.y - y) <= slop && (hit == null || o.zIndex >= hit.zIndex)) hit = (Marker) o;
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
        } else if (hit == null && mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A drag: start, then moves by (dx, dy) pixels that pan the map with the finger, then the end. */
    void dragStart() {
        if (statusChangeListener != null) statusChangeListener.onMapStatusChangeStart(status);
    }

    void dragBy(float dx, float dy) {
        Point centre = new Point((int) (view.getWidth() / 2 - dx), (int) (view.getHeight() / 2 - dy));
        status = new MapStatus(getProjection().fromScreenLocation(centre), status.zoom);
        if (statusChangeListener != null) statusChangeListener.onMapStatusChange(status);
    }

    void dragEnd() {
        if (statusChangeListener != null) statusChangeListener.onMapStatusChangeFinish(status);
    }
}
