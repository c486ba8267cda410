/*
 * Map marker click handler that finds the restaurant bound to the tapped marker in the fragment's
 * marker-to-restaurant map and opens it by id.
 */
package app.core;

import be.ralnotra.mcdo.model.Restaurant;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

  private RestaurantMapFragment fragment;
  private Map restaurantsByMarker;

  MarkerClickListener(RestaurantMapFragment fragment, Map restaurantsByMarker) {
    this.fragment = fragment;
    this.restaurantsByMarker = restaurantsByMarker;
  }

  @Override
  public final boolean onMarkerClick(Marker marker) {
    final Restaurant restaurant = (Restaurant) restaurantsByMarker.get(marker);
    RestaurantLauncher.launch(fragment.getContext(), restaurant.getId());
    // Returning true consumes the click, so the map skips its default of centring the marker and
    // showing its info window.
    return true;
  }
}
