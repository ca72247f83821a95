/*
 * Shows one location on a Google map with a titled marker, reading the latitude, longitude and
 * title from string resources. onCreate inflates the layout, hides the action bar, tints the
 * status bar, hands the saved bundle to the MapView and asks for the map asynchronously;
 * onMapReady then places the marker and the camera. The later lifecycle overrides pass each
 * activity callback on to the MapView, which must receive them to run. The close image only
 * finishes the activity.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The gym's place on a map, with a marker at the coordinates of the about_latitude and
 * about_longitude strings.
 */
public class MapsMarkerActivity extends AppCompatActivity implements OnMapReadyCallback {

	private static final String TAG = MapsMarkerActivity.class.getSimpleName();

	private MapView mMapView;
	private ImageView btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps_marker);

		getSupportActionBar().hide();
		// setStatusBarColor is given a string here, so the resource color int is turned to hex and
		// prefixed with '#'. For an opaque color, toHexString keeps the alpha byte, so 0xFF212121
		// becomes "#ff212121".
		DesignUtils.setStatusBarColor(this, "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar)), true);

		// As in FragmentAbout, the MapView gets the activity's lifecycle calls.
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the same bundle before getMapAsync, so that it can
		// restore its state; getMapAsync later calls onMapReady on this activity.
		mMapView.onCreate(savedInstanceState);
		mMapView.getMapAsync(this);

		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Both resources must hold plain decimal numbers: Double.parseDouble throws
		// NumberFormatException otherwise, and that throw happens inside the map callback.
		LatLng local = new LatLng(Double.parseDouble(getString(R.string.about_latitude)), Double.parseDouble(getString(R.string.about_longitude)));
		UtilLog.LOGD(TAG, "onMapReady: " + local);

		googleMap.addMarker(new MarkerOptions().position(local).title(getString(R.string.about_name)));
		// moveCamera jumps without animation to the marker at zoom level 16.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 16));
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}
}
