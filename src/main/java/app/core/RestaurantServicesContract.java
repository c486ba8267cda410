package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract for the restaurant services content provider. */
public final class RestaurantServicesContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantServicesContentProvider/restaurant_services");
}
