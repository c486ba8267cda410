/*
 * Opens the home tab through the listener for links whose path starts with app/home, and returns
 * whether it took the link.
 */
package app.core;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class HomeUriHandler extends UriHandler {
   public HomeUriHandler(Listener listener) {
      super(listener);
      Intrinsics.checkParameterIsNotNull(listener, "listener");
   }

   @Override
   public final boolean handle(Uri uri) {
      Intrinsics.checkParameterIsNotNull(uri, "uri");
      // Later segments are ignored, so app/home/extra also matches.
      if (uri.getPathSegments().size() >= 2 && Intrinsics.areEqual(uri.getPathSegments().get(0), "app") && Intrinsics.areEqual(uri.getPathSegments().get(1), "home")) {
         this.listener.openHomeTab();
         return true;
      } else {
         return false;
      }
   }
}
