/*
 * Fragment that shows every restaurant supplied by its hosting activity as a marker on a Google
 * map and centres the camera on the host's selected restaurant. The host, cast to MapHost on
 * attach and cleared on detach, supplies the restaurant set and selection and receives navigation
 * requests. The map is requested asynchronously from the child map fragment only when Play
 * Services is available; onMapReady then caches it, redraws all markers and installs the click
 * listeners. onResume recentres the cached map when the fragment comes back.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.ralnotra.mcdo.model.Restaurant;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RestaurantMapFragment extends Fragment
    implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener {

  /**
   * Hosting activity; null before onAttach and after onDetach, which is why onMapReady checks it
   * before drawing.
   */
  private MapHost host;
  /**
   * Cached map, null until the first onMapReady; loadMap reuses it to redraw without another async
   * request.
   */
  GoogleMap map;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      // The cast throws ClassCastException if the activity does not implement MapHost; a
      // non-Activity context leaves host null.
      host = (MapHost) ((Activity) context);
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    host = null;
  }

  @Override
  @Nullable
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    Analytics.sendEvent(getActivity(), "restaurants", "viewMap", null);
    return inflater.inflate(R.layout.fragment_map, container, false);
  }

  @Override
  public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final int mapEnabled = GoogleApiAvailability
        .getInstance()
        .isGooglePlayServicesAvailable(getActivity());
    // Without Play Services the map is never requested, so map stays null and onResume skips
    // recentring.
    if (mapEnabled == ConnectionResult.SUCCESS) {
      loadMap();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    final Restaurant restaurant = host.getSelectedRestaurant();
    // Before the map has loaded, onMapReady centres the selected restaurant instead.
    if (restaurant != null && map != null) {
      CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(restaurant.getLatLng(), 12.0f);
      map.moveCamera(cam);
    }
  }

  public final void loadMap() {
    // The first call goes through getMapAsync, which later calls onMapReady on this fragment;
    // later calls redraw the cached map at once.
    if (map == null) {
      SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
          .findFragmentById(R.id.mapFragment);
      mapFragment.getMapAsync(this);
    } else {
      onMapReady(map);
    }
  }

  @Override
  public final void onMapReady(GoogleMap googleMap) {
    // A map that arrives after the fragment was detached has no host to draw for.
    if (googleMap == null || host == null) return;
    map = googleMap;
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

    // Add a marker for every restaurant
    if (map != null) {
      // Clearing first removes markers from an earlier load, so repeated loads do not stack
      // duplicates.
      map.clear();

      // Built fresh per load and handed to the listener, so it only holds markers from the current
      // drawing.
      Map<Marker, Restaurant> restaurantsByMarker = new HashMap<>();

      for (Restaurant r : host.getRestaurants()) {
        MarkerOptions options = new MarkerOptions();
        options.position(r.getLatLng());
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_depp));

        restaurantsByMarker.put(map.addMarker(options), r);
      }

      map.setOnMarkerClickListener(new MarkerClickListener(this, restaurantsByMarker));
    }

    // Either fine or coarse location permission is enough to turn on the my-location layer; with
    // neither it stays off.
    if (ActivityCompat.checkSelfPermission(getActivity(),
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(getActivity(),
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      map.setMyLocationEnabled(true);
    }

    // Every load centres the selected restaurant at zoom 12, or else resets the camera to this
    // fixed default at zoom 7.
    final Restaurant selected = host.getSelectedRestaurant();
    CameraUpdate cam = selected != null ? CameraUpdateFactory.newLatLngZoom(selected.getLatLng(), 12.0f)
        : CameraUpdateFactory.newLatLngZoom(new LatLng(50.503887, 4.469936), 7.0f);
    map.moveCamera(cam);
    map.setOnMyLocationButtonClickListener(this);
  }

  @Override
  public final boolean onMyLocationButtonClick() {
    host.navigateTo(2);
    // Returning false keeps the map's default response of moving the camera to the device location
    // after the host navigates.
    return false;
  }

  /**
   * Contract the hosting activity must implement; getRestaurants drives the markers and
   * getSelectedRestaurant the camera target, which may be null.
   */
  public interface MapHost {

    void navigateTo(int target);

    Set<Restaurant> getRestaurants();

    Restaurant getSelectedRestaurant();
  }
}
