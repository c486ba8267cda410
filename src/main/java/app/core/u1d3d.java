package app.core;

import kotlin.Function;

/**
 * Declares no members; it fixes eleven parameter types and passes R on to Function.
 */
public interface u1d3d<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends Function<R> {}
