/*
 * Pairs a ViewModelStore with a factory that creates view models by class, and offers a static
 * connectivity check. Both fields are public and set only by the two-argument constructor; the
 * no-argument one leaves them null.
 */
package app.core;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelStore;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

@SuppressWarnings("WeakerAccess") public final class ViewModelFactoryHelper {
   public ViewModelStore store;
   public ViewModelFactory factory;

   public ViewModelFactoryHelper(@NonNull ViewModelStore store, @NonNull ViewModelFactory factory) {
      this.factory = factory;
      this.store = store;
   }

   public ViewModelFactoryHelper() {
      // Do nothing.
   }

   public static boolean isNetworkAvailable(final Context context) {
      final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
      // getNetworkInfo returns null for a network type the device lacks, hence the null checks
      // below.
      final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      final NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      // && binds tighter than ||, so the result is true when either the Wi-Fi or the mobile info
      // exists and is connected. For example, null Wi-Fi with connected mobile gives true. No
      // other network type is checked.
      return wifiNetworkInfo != null && wifiNetworkInfo.isConnected() || mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
   }

   /**
    * Creates a model instance of the given class.
    */
   public interface ViewModelFactory {
      /**
       * Returns an instance of modelClass, typed to it through T, and must not return null.
       */
      @NonNull <T extends ViewModel> T create(@NonNull Class<T> modelClass);
   }
}
