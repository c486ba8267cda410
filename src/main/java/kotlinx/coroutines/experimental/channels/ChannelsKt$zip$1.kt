/*
 * A singleton function object that zips two values into a Pair through SupportUtils.pairOf.
 */
package kotlinx.coroutines.experimental.channels

import app.core.SupportUtils

internal object `ChannelsKt$zip$1` : (Any?, Any?) -> Pair<Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Pair<Any?, Any?> = SupportUtils.pairOf(p1, p2)
}
