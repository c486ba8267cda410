package app.core;

import java.util.Comparator;

/**
 * Orders ratios by descending weight relative to the target.
 */
final class WeightComparator implements Comparator {

    private BoundsProvider boundsProvider;
    private LegalActivity.AspectRatio target;

    /**
     * @param boundsProvider supplies the weights
     * @param target         ratio the weights are measured against
     */
    WeightComparator(final BoundsProvider boundsProvider,
                     final LegalActivity.AspectRatio target) {
        this.boundsProvider = boundsProvider;
        this.target = target;
    }

    @Override
    public int compare(final Object ratio1,
                       final Object ratio2) {
        // Both arguments must be AspectRatio, or the cast throws ClassCastException.
        final float ratio1Weight = boundsProvider.getWeight((LegalActivity.AspectRatio) ratio1, target);
        final float ratio2Weight = boundsProvider.getWeight((LegalActivity.AspectRatio) ratio2, target);
        // The arguments are swapped for descending order. For weights 0.8 and 0.3, the 0.8 ratio
        // sorts first. Equal weights return 0.
        return Float.compare(ratio2Weight, ratio1Weight);
    }
}
