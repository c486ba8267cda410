package app.core;

import java.util.Iterator;

public final class BuilderSequence implements Source {
   private Function2 builderAction;

   public BuilderSequence(Function2 builderAction) {
      super();
      this.builderAction = builderAction;
   }

   @Override
   public Iterator iterator() {
      // Each call starts a new run of builderAction, with the iterator serving as both receiver
      // and continuation.
      BuilderIterator iterator = new BuilderIterator();
      Function2 b = builderAction;
      iterator.nextStep = CoroutineIntrinsics.startBuilder(b, iterator, (Continuation)iterator);
      return (Iterator)iterator;
   }

}
