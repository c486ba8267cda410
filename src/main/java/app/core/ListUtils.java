/*
 * Shrinks a read-only list to the cheapest form for its size.
 */
package app.core;

import java.util.Collections;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public class ListUtils {
   public static final <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
      Intrinsics.checkParameterIsNotNull(list, "$receiver");
      List<T> result;
      switch(list.size()) {
      case 0:
         result = (List)EmptyList.INSTANCE;
         break;
      case 1:
         result = Collections.<T>singletonList(list.get(0));
         Intrinsics.checkExpressionValueIsNotNull(result, "java.util.Collections.singletonList(element)");
         break;
      default:
         // Two or more elements return the caller's list object itself, not a copy, so later
         // changes to it show through.
         result = (List<T>)list;
      }

      return result;
   }
}
