package app.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For one sensor, keeps the first sample as reference and the sample farthest from it. Identity is
 * type, name and vendor only, so equal listeners share one map key.
 */
final class StillnessSensorListener implements SensorEventListener {

    private final static int NUM_SAMPLES = 2; // Number of sensor data recordings.

    private final int sensorType;

    @NonNull
    private final String sensorName;

    @NonNull
    private final String sensorVendor;

    /**
     * Sensor samples: the first is the reference point, the last is the one farthest
     * from it seen so far.
     */
    private final float[][] samples = new float[NUM_SAMPLES][];

    /** The sample times correspond with the sample data again at the same index in the array. */
    private final long[] sampleTimes = new long[NUM_SAMPLES];

    /**
     * Distance between the first and the last sample stored at {@link #samples}.
     */
    private double maxDistance;

    private long lastTimestamp;

    private final int hash;

    /** Creates a new mobile sensor listener. */
    StillnessSensorListener(final int sensorType, @Nullable final String sensorName,
                     @Nullable final String sensorVendor) {
        this.sensorType = sensorType;
        // Nulls become "" so matches, equals and hashCode never meet a null.
        this.sensorName = sensorName == null ? "" : sensorName;
        this.sensorVendor = sensorVendor == null ? "" : sensorVendor;
        // Computed once from the same final fields that equals compares, so equal listeners always
        // share a hash.
        this.hash = ((this.sensorType + 31) * 31 + this.sensorName.hashCode()) * 31
                + this.sensorVendor.hashCode();
    }

    @Override public void onSensorChanged(final SensorEvent event) {
        final boolean validEvent = event != null
                && event.values != null
                && event.sensor != null
                && null != event.sensor.getName()
                && null != event.sensor.getVendor();
        // Events without values or without a sensor name and vendor are dropped.
        if (!validEvent) return;

        final int eventSensorType = event.sensor.getType();
        final String eventSensorName = event.sensor.getName();
        final String eventSensorVendor = event.sensor.getVendor();
        final long timestamp = event.timestamp;
        final float[] values = event.values;
        // Events from any other sensor are ignored.
        if (!matches(eventSensorType, eventSensorName, eventSensorVendor)) return;
        // Stored times are wall-clock milliseconds. Throttling uses the event's own nanosecond
        // timestamp.
        final long currentTimeMillis = System.currentTimeMillis();

        // First sample is a valid reference to use for events of this sensor type and name.
        if (null == samples[0]) {
            // Copied so later changes to the event's array cannot alter the reference.
            samples[0] = Arrays.copyOf(values, values.length);
            sampleTimes[0] = currentTimeMillis;
            return;
        }
        // Values were set at least once as a reference, check if more samples are needed.
        if (null == samples[NUM_SAMPLES - 1]) {
            final float[] copy = Arrays.copyOf(values, values.length);
            samples[NUM_SAMPLES - 1] = copy;
            sampleTimes[NUM_SAMPLES - 1] = currentTimeMillis;
            // The second sample is kept unconditionally, and its distance seeds the maximum, even
            // when that is 0.
            maxDistance = distance(samples[0], copy);
            return;
        }

        // Sample at most every 50 ms (timestamps are in nanoseconds).
        if (50000000L > timestamp - lastTimestamp) return;

        // lastTimestamp starts at 0, so the first event past the two initial samples always passes
        // the 50 ms check.
        lastTimestamp = timestamp;

        if (Arrays.equals(samples[NUM_SAMPLES - 1], values)) {
            // Simply update last sample time to last value.
            sampleTimes[NUM_SAMPLES - 1] = currentTimeMillis;
            return;
        }

        // If maxDistance was exceeded, replace the last value with the current one.
        final double eventDistance = distance(samples[0], values);
        // Strictly greater: a sample at the same distance keeps the earlier one and its time.
        if (eventDistance > maxDistance) {
            samples[NUM_SAMPLES - 1] = Arrays.copyOf(values, values.length);
            sampleTimes[NUM_SAMPLES - 1] = currentTimeMillis;
            maxDistance = eventDistance;
        }
    }

    @Override public void onAccuracyChanged(final Sensor sensor, final int i) {}

    /**
     * Adds the data recorded by this listener to the given map.
     *
     * @param listenerMap Map that receives this listener and its data.
     * @param shouldReset If {@code true} and a sample was recorded, clears the recorded data for
     *                    later use.
     */
    final void flush(@NonNull Map<StillnessSensorListener, Map<String, Object>> listenerMap,
                     boolean shouldReset) {
        // If the listener recorded a sensor event, its data replaces any earlier entry.
        final boolean didSensorRun = null != samples[0];
        if (didSensorRun) {
            // The data is added before any reset, so a reset never loses the current samples.
            listenerMap.put(this, this.toMap());
            // If 'reset' is set, we reset the current listener for later use.
            if (shouldReset) {
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = null;
                }
                for (int i = 0; i < sampleTimes.length; i++) {
                    sampleTimes[i] = 0;
                }
                maxDistance = 0;
                lastTimestamp = 0;
            }
        } else if (!listenerMap.containsKey(this)) {
            listenerMap.put(this, this.toMap());
        }
    }

    /** Calculates the distance between two measurements (arrays) of the same sensor. */
    private static double distance(@NonNull float[] arr1, @NonNull float[] arr2) {
        double distance = 0d;
        final int arr1Len = arr1.length;
        final int arr2Len = arr2.length;
        // Only the shared prefix of the two arrays counts. Empty arrays give 0; (0,0) against
        // (3,4) gives 5.
        for (int i = 0, max = Math.min(arr1Len, arr2Len); i < max; i++) {
            float d1 = arr1[i];
            float d2 = arr2[i];
            distance += StrictMath.pow(d1 - d2, 2);
        }
        return Math.sqrt(distance);
    }

    /** Converts a float array to list of {@link Float}. */
    private static List<Float> toList(final @NonNull float[] arr) {
        List<Float> l = new ArrayList<>(arr.length);
        for (final float f : arr) l.add(f);
        return l;
    }

    /** Checks if the current sensor matches a given sensor type, name and sensor vendor. */
    private boolean matches(final int sensorType, @NonNull final String sensorName,
                            @NonNull final String sensorVendor) {
        return this.sensorType == sensorType
                && this.sensorName.equals(sensorName)
                && this.sensorVendor.equals(sensorVendor);
    }

    /** Converts the instance to a map. */
    @NonNull private Map<String, Object> toMap() {
        // Sample times are not included. Each sample key is present only while that sample is set.
        Map<String, Object> m = new HashMap<>(7);
        m.put("sT", sensorType);
        m.put("sN", sensorName);
        m.put("sV", sensorVendor);
        if (null != samples[0]) m.put("sVS", toList(samples[0]));
        // Index 1 is the last sample only while NUM_SAMPLES is 2.
        if (null != samples[1]) m.put("sVE", toList(samples[1]));
        return m;
    }

    /** Hash Code based on sensor type, name and vendor. */
    @Override public int hashCode() {
        return hash;
    }

    /**
     * Considered to be equal if {@link #sensorType}, {@link #sensorName}
     * and {@link #sensorVendor} are all equal.
     */
    @Override public boolean equals(final Object other) {
        if (other == this) return true;
        if (!(other instanceof StillnessSensorListener)) return false;
        final StillnessSensorListener listenerOther = (StillnessSensorListener) other;
        // Recorded samples play no part in equality.
        return matches(listenerOther.sensorType, listenerOther.sensorName, listenerOther.sensorVendor);
    }
}
