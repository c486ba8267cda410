package app.core;

/**
 * Serves the restaurant_services table: all services, or one service by id
 * (restaurant_services/#).
 */
public class RestaurantServicesContentProvider extends TableContentProvider {

    public RestaurantServicesContentProvider() {
        super(RestaurantServicesContract.CONTENT_URI, "restaurantService", true);
    }
}
