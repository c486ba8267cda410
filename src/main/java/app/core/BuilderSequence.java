/*
 * Adapts a stored two-argument builder function into a Kotlin Sequence whose iterators come from
 * the coroutine sequence builder.
 */
package app.core;

import java.util.Iterator;

import kotlin.coroutines.experimental.SequenceBuilderKt;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

public final class BuilderSequence implements Sequence {
   private Function2 builderAction;

   public BuilderSequence(Function2 builderAction) {
      super();
      this.builderAction = builderAction;
   }

   @Override
   public Iterator iterator() {
      // Each call builds a fresh iterator from the same function, so the sequence can be iterated
      // more than once.
      return SequenceBuilderKt.buildIterator(builderAction);
   }

}
