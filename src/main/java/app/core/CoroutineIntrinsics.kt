package app.core

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.intrinsics.createCoroutineUnchecked

/** Creates coroutines from the compiled form of suspend lambdas, through the Kotlin runtime. */
object CoroutineIntrinsics {
    @Suppress("UNCHECKED_CAST")
    fun <R, T> createCoroutine(receiver: Function2<R, Continuation<T>, Any?>, a: R, c: Continuation<T>): Continuation<kotlin.Unit> =
        (receiver as suspend R.() -> T).createCoroutineUnchecked(a, c)

    @Suppress("UNCHECKED_CAST")
    fun <T> createCoroutine(receiver: Function1<Continuation<T>, Any?>, c: Continuation<T>): Continuation<kotlin.Unit> =
        (receiver as suspend () -> T).createCoroutineUnchecked(c)
}
