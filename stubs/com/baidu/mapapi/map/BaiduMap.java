// Stand-in for the Baidu map SDK's BaiduMap: keeps the map state and overlays it is given; nothing is drawn; an applied MapStatusUpdate is reported to the map-status-change listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}

	private final MapView mapView;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng target = new LatLng(0, 0); // 未移动前地图中心在经纬度 0,0
	private float zoom = 12f;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	/**
	 * durationMs is ignored and the change is applied at once, where the Baidu SDK animates over
	 * that time.
	 */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		apply(update);
	}

	/** 改变地图状态，并像地图移动结束那样通知状态变化监听器（开始、变化、结束）。 */
	private void apply(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final OnMapStatusChangeListener listener = statusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(getMapStatus());
		}
		// A box only moves the centre to its middle and keeps the zoom, where the Baidu SDK also
		// zooms so the whole box fits the view.
		if (update.bounds != null) {
			target = update.bounds.getCenter();
		}
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (listener != null) {
			final MapStatus status = getMapStatus();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			});
		}
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
	}

	public Projection getProjection() {
		return new Projection(getMapStatus());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> addOverlays(List<OverlayOptions> options) {
		List<Overlay> added = new ArrayList<Overlay>();
		for (OverlayOptions option : options) {
			added.add(addOverlay(option));
		}
		return added;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	/** 没有可点击的地图，监听器只被保存。 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	/** 没有手势：地图状态只由 setMapStatus / animateMapStatus 改变，每次改变都回调。 */
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusChangeListener = listener;
	}

	/**
	 * The snapshot is the map view as it is drawn here (no map tiles). A view that has no size
	 * yet gives no snapshot.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		final int width = mapView.getWidth();
		final int height = mapView.getHeight();
		if (callback == null || width <= 0 || height <= 0) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				mapView.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
