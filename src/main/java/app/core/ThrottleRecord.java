package app.core;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Encapsulates a throttle event which is used to prevent duplicate dispatch of identical and
 * repeated messages in a short span of time.
 */
public final class ThrottleRecord {
  /**
   * Guards timestamp and value inside tryRecord only. The public fields themselves can be written
   * without it.
   */
  private Object lock;
  public long timestamp;
  public String value;

  /**
   * @param nowMs The timestamp, in milliseconds.
   * @param value The log message.
   */
  public ThrottleRecord(long nowMs, String value) {
    this.lock = new Object();
    this.timestamp = 0;
    this.value = "";
    this.timestamp = nowMs;
    this.value = value;
  }

  public ThrottleRecord(String value) {
    this(System.currentTimeMillis(), value);
  }

  /**
   * Leaves lock null, so tryRecord must not be called on an instance made this way.
   */
  ThrottleRecord() {
  }

  @NonNull
  public static ThrottleRecord fromString(String value) {
    if (value == null) {
      return new ThrottleRecord(0L, "");
    } else {
      // The split ignores trailing empty parts. "1500," gives one part and an empty record, and
      // "1500,a,b" keeps only 1500 and "a". A non-numeric first part throws NumberFormatException.
      String[] parts = value.split(",");
      if (parts.length < 2) {
        return new ThrottleRecord(0L, "");
      } else {
        long timestamp = Long.parseLong(parts[0]);
        String message = parts[1];
        return new ThrottleRecord(timestamp, message);
      }
    }
  }

  /**
   * Records the given message with the given time if it differs from the current value and more
   * than two seconds have passed since the current timestamp.
   *
   * Note: This method is thread-safe.
   *
   * @param nowMs     The current time in milliseconds.
   * @param newMessage The message to record.
   * @return          True if the message was recorded, false if it was throttled.
   */
  public final boolean tryRecord(long nowMs, String newMessage) {
    synchronized(lock) {
      // A null message is never recorded. Otherwise both conditions must hold: the message differs
      // from the stored one and more than 2000 ms have passed. For example, after 10000, a
      // different message at 12000 is throttled and at 12001 is recorded.
      if (newMessage != null && !newMessage.equals(value) && nowMs - timestamp > 2000L) {
        timestamp = nowMs;
        value = newMessage;
        return true;
      }

      return false;
    }
  }

  /**
   * Serializes this as a string consisting of a number (timestamp) followed by a string (value) with the delimiter ",".
   *
   * @return A serialized version of this class.
   */
  @Override
  public final String toString() {
    // Reads back through fromString unchanged only while value contains no comma.
    return "" + timestamp + "," + value;
  }

  /**
   * Registers a shutdown hook with the JVM that shuts down the given
   * {@link java.util.concurrent.ExecutorService}, waiting up to two units of
   * the given time unit for running tasks to finish.
   *
   * @param name the name to apply to the shutdown thread
   * @param pool the executor service to shutdown.
   * @param timeUnit the unit of the wait time.
   */
  public static final void registerShutdownHook(String name, ExecutorService pool, TimeUnit timeUnit) {
    // The hook runs at JVM shutdown, and the wait there is fixed at two units of timeUnit.
    Runtime runtime = Runtime.getRuntime();
    Thread hook = new Thread(new ShutdownHookRunnable(name, pool, timeUnit), "Crashlytics Shutdown Hook for " + name);
    runtime.addShutdownHook(hook);
  }
}
