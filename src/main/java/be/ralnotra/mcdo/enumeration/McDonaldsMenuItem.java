package be.ralnotra.mcdo.enumeration;

/**
 * Enumeration of items that is present in the Mc Donald's menu.
 */
public enum McDonaldsMenuItem {
    /**
     * Reordering these constants changes their ordinal() values and the order of values().
     */
    HOME,
    NEWS,
    PROMOTIONS,
    PRODUCTS,
    RESTAURANTS;
}
