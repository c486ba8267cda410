package app.core;

import kotlin.Function;

/**
 * A one-argument function from P1 to R, adding a typed invoke to Function<R>.
 */
public interface Converter<P1, R> extends Function<R> {
    R invoke(P1 p1);
}
