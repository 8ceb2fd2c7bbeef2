// Stand-in for Yandex MapKit's com.yandex.mapkit.map.Map (native only). It keeps the camera position, the
// map objects and the camera and input listeners the app sets. move() moves the camera at once (no
// animation), tells the camera listeners, then calls the callback. Screen positions use a plain
// equirectangular projection: 256dp show 360 degrees at zoom 0, twice as much detail per zoom level.
// MapView draws the map with draw() and passes the user's taps and drags in.
package com.yandex.mapkit.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.logo.Logo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Map {

    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 21f;
    private static final float TILE_DP = 256f;
    private static final float PLAIN_MARK_DP = 8f;

    private final Logo logo = new Logo();
    private final MapObjectCollection mapObjects = new MapObjectCollection(this);
    /**
     * Listeners are held by strong references here, while the real map keeps only weak ones.
     * There, a listener the app does not hold itself can stop being called; here it never does.
     */
    private final List<CameraListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<InputListener> inputListeners = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), MIN_ZOOM, 0f, 0f);
    private final float density;
    private int width;
    private int height;
    private Runnable onChanged;

    public Map(float density) {
        this.density = density;
    }

    public Logo getLogo() {
        return logo;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public void addCameraListener(CameraListener listener) {
        if (!cameraListeners.contains(listener)) cameraListeners.add(listener);
    }

    public void addInputListener(InputListener listener) {
        if (!inputListeners.contains(listener)) inputListeners.add(listener);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        setCamera(position, CameraUpdateReason.APPLICATION, true);
        // completed is always true here because a move cannot be cut short. The real map reports
        // false when another camera move interrupts an animation.
        if (callback != null) callback.onMoveFinished(true);
    }

    /** The camera position that shows the whole box in the map's current size. */
    public CameraPosition cameraPosition(BoundingBox box) {
        // Spans are fitted in plain degrees, so away from the equator the zoom chosen here differs
        // from the real map's Mercator fit.
        Point sw = box.getSouthWest();
        Point ne = box.getNorthEast();
        Point centre = new Point((sw.getLatitude() + ne.getLatitude()) / 2, (sw.getLongitude() + ne.getLongitude()) / 2);
        double spanLat = Math.abs(ne.getLatitude() - sw.getLatitude());
        double spanLon = Math.abs(ne.getLongitude() - sw.getLongitude());
        // Degrees per dp at zoom 0 is 360 / 256; each zoom level halves it.
        double fitLat = spanLat == 0 ? Double.MAX_VALUE : height / density * 360.0 / TILE_DP / spanLat;
        double fitLon = spanLon == 0 ? Double.MAX_VALUE : width / density * 360.0 / TILE_DP / spanLon;
        double fit = Math.min(fitLat, fitLon);
        float zoom = fit == Double.MAX_VALUE ? MAX_ZOOM : (float) (Math.log(fit) / Math.log(2));
        return new CameraPosition(centre, clampZoom(zoom), 0f, 0f);
    }

    // ---- used by the stand-in's own MapView and collections ----

    /** Called by MapView with its size; redraws go through onChanged. */
    public void setViewport(int width, int height, Runnable onChanged) {
        this.width = width;
        this.height = height;
        this.onChanged = onChanged;
    }

    float density() {
        return density;
    }

    void changed() {
        if (onChanged != null) onChanged.run();
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private double pixelsPerDegree() {
        return TILE_DP * density * Math.pow(2, cameraPosition.getZoom()) / 360.0;
    }

    PointF toScreen(Point point) {
        double scale = pixelsPerDegree();
        Point target = cameraPosition.getTarget();
        return new PointF(
                (float) (width / 2.0 + (point.getLongitude() - target.getLongitude()) * scale),
                (float) (height / 2.0 - (point.getLatitude() - target.getLatitude()) * scale));
    }

    public Point toWorld(float x, float y) {
        double scale = pixelsPerDegree();
        Point target = cameraPosition.getTarget();
        double latitude = target.getLatitude() - (y - height / 2.0) / scale;
        return new Point(Math.max(-90, Math.min(90, latitude)), target.getLongitude() + (x - width / 2.0) / scale);
    }

    private void setCamera(CameraPosition position, CameraUpdateReason reason, boolean finished) {
        float oldZoom = cameraPosition.getZoom();
        cameraPosition = position;
        if (oldZoom != position.getZoom()) {
            for (ClusterizedPlacemarkCollection collection : mapObjects.collections()) collection.zoomChanged();
        }
        changed();
        for (CameraListener listener : cameraListeners) {
            listener.onCameraPositionChanged(this, position, reason, finished);
        }
    }

    /** A user's drag moved the map by (dx, dy) pixels; finished is true when the finger lifts. */
    public void gestureMove(float dx, float dy, boolean finished) {
        Point target = toWorld(width / 2f - dx, height / 2f - dy);
        setCamera(new CameraPosition(target, cameraPosition.getZoom(), cameraPosition.getAzimuth(),
                cameraPosition.getTilt()), CameraUpdateReason.GESTURES, finished);
    }

    /** A user's pinch scaled the map by factor. */
    public void gestureZoom(float factor) {
        float zoom = clampZoom(cameraPosition.getZoom() + (float) (Math.log(factor) / Math.log(2)));
        setCamera(new CameraPosition(cameraPosition.getTarget(), zoom, cameraPosition.getAzimuth(),
                cameraPosition.getTilt()), CameraUpdateReason.GESTURES, false);
    }

    /** A user's tap at (x, y): a cluster, then a placemark, then the map's input listeners. */
    public void tap(float x, float y, boolean longTap) {
        Point point = toWorld(x, y);
        if (!longTap) {
            List<ClusterizedPlacemarkCollection> collections = mapObjects.collections();
            for (int c = collections.size() - 1; c >= 0; c--) {
                ClusterizedPlacemarkCollection collection = collections.get(c);
                List<Cluster> clusters = collection.clusters();
                for (int i = clusters.size() - 1; i >= 0; i--) {
                    Cluster cluster = clusters.get(i);
                    if (!hit(cluster.getAppearance(), x, y)) continue;
                    for (ClusterTapListener listener : cluster.tapListeners()) {
                        if (listener.onClusterTap(cluster)) return;
                    }
                }
                List<PlacemarkMapObject> single = collection.singlePlacemarks();
                for (int i = single.size() - 1; i >= 0; i--) {
                    if (!hit(single.get(i), x, y)) continue;
                    for (MapObjectTapListener listener : collection.tapListeners()) {
                        if (listener.onMapObjectTap(single.get(i), point)) return;
                    }
                }
            }
        }
        for (InputListener listener : inputListeners) {
            if (longTap) listener.onMapLongTap(this, point); else listener.onMapTap(this, point);
        }
    }

    private RectF bounds(PlacemarkMapObject placemark) {
        PointF at = toScreen(placemark.getGeometry());
        Bitmap bitmap = placemark.iconBitmap();
        if (bitmap == null) {
            float r = PLAIN_MARK_DP * density * 2;
            return new RectF(at.x - r, at.y - r, at.x + r, at.y + r);
        }
        PointF anchor = placemark.iconStyle().getAnchor();
        float ax = anchor == null ? 0.5f : anchor.x;
        float ay = anchor == null ? 0.5f : anchor.y;
        float left = at.x - ax * bitmap.getWidth();
        float top = at.y - ay * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    private boolean hit(PlacemarkMapObject placemark, float x, float y) {
        return bounds(placemark).contains(x, y);
    }

    /** Draws the placemarks and clusters over whatever MapView has drawn. */
    public void draw(Canvas canvas) {
        for (ClusterizedPlacemarkCollection collection : mapObjects.collections()) {
            for (PlacemarkMapObject placemark : collection.singlePlacemarks()) drawPlacemark(canvas, placemark);
            for (Cluster cluster : collection.clusters()) drawPlacemark(canvas, cluster.getAppearance());
        }
    }

    private void drawPlacemark(Canvas canvas, PlacemarkMapObject placemark) {
        Bitmap bitmap = placemark.iconBitmap();
        RectF bounds = bounds(placemark);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
        } else {
            paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), PLAIN_MARK_DP * density, paint);
        }
    }
}
