/*
 * Holds the content-provider URIs used to query promotions, all promotions, and the regular and
 * special subsets.
 */
package app.core;

import android.net.Uri;

public final class PromotionsUris {

    /**
     * All four URIs share one authority and differ only in the last path segment.
     */
    public static final Uri PROMOTIONS =
            Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions");
    public static final Uri ALL_PROMOTIONS =
            Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/all_promotions");
    public static final Uri REGULAR_PROMOTIONS =
            Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/regular_promotions");
    public static final Uri SPECIAL_PROMOTIONS =
            Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/special_promotions");

}
