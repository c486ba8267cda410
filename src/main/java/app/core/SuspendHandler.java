/*
 * Base for handlers that process a value of type T as a suspending call, taking the continuation
 * to resume and returning an Object.
 */
package app.core;

import kotlin.Unit;

public abstract class SuspendHandler<T>{
    public abstract Object handle(T t, Continuation<? super Unit> continuation);
}
