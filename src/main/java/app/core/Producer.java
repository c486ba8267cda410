package app.core;

public interface Producer<R> extends Function<R> {
  /**
   * Takes no argument and yields an R.
   */
  R invoke();
}
