package app.core;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles URIs whose path starts with app/promotion and opens the list of locations with
 * promotions.
 */
public final class PromotionUriHandler extends UriHandler {
   public PromotionUriHandler(Listener listener) {
      super(listener);
      Intrinsics.checkParameterIsNotNull(listener, "listener");
   }

   @Override
   public final boolean handle(Uri uri) {
      Intrinsics.checkParameterIsNotNull(uri, "uri");
      // Both leading segments must match exactly; any later segment, such as a code, is ignored.
      if (uri.getPathSegments().size() >= 2 && Intrinsics.areEqual(uri.getPathSegments().get(0), "app") && Intrinsics.areEqual(uri.getPathSegments().get(1), "promotion")) {
         this.listener.openLocationList();
         return true;
      } else {
         return false;
      }
   }
}
