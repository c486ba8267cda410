package app.core;

import com.journeyapps.barcodescanner.Size;

import java.util.Comparator;

/**
 * Orders ratios by descending weight relative to the target.
 */
final class WeightComparator implements Comparator {

    private BoundsProvider boundsProvider;
    private Size target;

    /**
     * @param boundsProvider supplies the weights
     * @param target         ratio the weights are measured against
     */
    WeightComparator(final BoundsProvider boundsProvider,
                     final Size target) {
        this.boundsProvider = boundsProvider;
        this.target = target;
    }

    @Override
    public int compare(final Object ratio1,
                       final Object ratio2) {
        // Both arguments must be Size, or the cast throws ClassCastException.
        final float ratio1Weight = boundsProvider.getWeight((Size) ratio1, target);
        final float ratio2Weight = boundsProvider.getWeight((Size) ratio2, target);
        // The arguments are swapped for descending order. For weights 0.8 and 0.3, the 0.8 ratio
        // sorts first. Equal weights return 0.
        return Float.compare(ratio2Weight, ratio1Weight);
    }
}
