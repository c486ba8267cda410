package app.core;

import android.net.Uri;

import java.util.List;

/**
 * Handles URIs whose path starts with app/promotion and passes the optional third segment on as
 * the promotion code.
 */
public final class PromotionUriHandler extends UriHandler {
   public PromotionUriHandler(Listener listener) {
      super(listener);
      Intrinsics.checkParameterIsNotNull(listener, "listener");
   }

   @Override
   public final boolean handleUri(Uri uri) {
      Intrinsics.checkParameterIsNotNull(uri, "uri");
      // Both leading segments must match exactly. For example, /app/promotion/ABC gives "ABC" and
      // /app/promotion gives null.
      if (uri.getPathSegments().size() >= 2 && Intrinsics.areEqual((String)uri.getPathSegments().get(0), "app") && Intrinsics.areEqual((String)uri.getPathSegments().get(1), "promotion")) {
         Listener callback = this.listener;
         List pathSegments = uri.getPathSegments();
         Intrinsics.checkExpressionValueIsNotNull(pathSegments, "uri.pathSegments");
         // The promotion code is the optional third path segment.
         callback.onPromotionCode((String)(2 <= pathSegments.size() - 1 ? pathSegments.get(2) : null));
         return true;
      } else {
         return false;
      }
   }
}
