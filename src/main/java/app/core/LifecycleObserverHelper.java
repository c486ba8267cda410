package app.core;

import android.arch.lifecycle.CompositeGeneratedAdaptersObserver;
import android.arch.lifecycle.FullLifecycleObserver;
import android.arch.lifecycle.FullLifecycleObserverAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.ReflectiveGenericLifecycleObserver;
import android.arch.lifecycle.SingleGeneratedAdapterObserver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import be.ralnotra.mcdo.model.SyncBeacon;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unused", "UnusedParameters" }) @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) public final class LifecycleObserverHelper {

   private static final int REFLECTIVE_CALLBACK = 1;
   private static final int GENERATED_CALLBACK = 2;

   private static Map<Class, Integer> callbackTypeCache = new HashMap<>();
   @SuppressWarnings("WeakerAccess") public MainApplication app;
   public ContentResolver resolver;

   private static Map<Class, List<Constructor<? extends LifecycleAdapter>>> adapterConstructors = new HashMap<>();

   // The order of checks matters: an object that is both a FullLifecycleObserver and a
   // GenericLifecycleObserver gets the adapter wrapper. Objects of neither kind use a generated
   // adapter when one resolves, and reflection otherwise.
   @NonNull static GenericLifecycleObserver createLifecycleObserver(Object object) {
      if (object instanceof FullLifecycleObserver) {
         return new FullLifecycleObserverAdapter((FullLifecycleObserver) object);
      }
      if (object instanceof GenericLifecycleObserver) {
         return (GenericLifecycleObserver) object;
      }
      final Class klass = object.getClass();
      // A GENERATED result guarantees that adapterConstructors holds a list for this class, filled
      // in by resolveCallbackType.
      if (getCallbackType(klass) == GENERATED_CALLBACK) {
         List<Constructor<? extends LifecycleAdapter>> constructors = adapterConstructors.get(klass);
         if (constructors.size() == 1) {
            LifecycleAdapter generatedAdapter = createAdapter(constructors.get(0), object);
            return new SingleGeneratedAdapterObserver(generatedAdapter);
         }
         LifecycleAdapter[] adapters = new LifecycleAdapter[constructors.size()];
         for (int i = 0; i < constructors.size(); i++) {
            adapters[i] = createAdapter(constructors.get(i), object);
         }
         return new CompositeGeneratedAdaptersObserver(adapters);
      }
      return new ReflectiveGenericLifecycleObserver(object);
   }

   // Turns each checked reflection failure into an unchecked RuntimeException.
   private static LifecycleAdapter createAdapter(Constructor<? extends LifecycleAdapter> constructor, Object object) {
      try {
         return constructor.newInstance(object);
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      } catch (InstantiationException e) {
         throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   // Derives the adapter's name from the class. For example, a.b.Outer.Inner has package a.b and
   // class name Outer.Inner, which gives a.b.Outer_Inner_LifecycleAdapter. A missing adapter class
   // returns null; a class without a constructor taking klass throws.
   @SuppressWarnings("unchecked") @Nullable private static Constructor<? extends LifecycleAdapter> findGeneratedConstructor(Class<?> klass) {
      try {
         Package aPackage = klass.getPackage();
         String name = klass.getCanonicalName();
         final String fullPackage = aPackage != null ? aPackage.getName() : "";
         final String className = fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1);
         final String adapterName = className.replace(".", "_") + "_LifecycleAdapter";
         String qualifiedName = fullPackage.isEmpty() ? adapterName : fullPackage + "." + adapterName;
         final Class<?> aClass = Class.forName(qualifiedName);
         final Constructor<?> constructor = aClass.getDeclaredConstructor(klass);
         if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
         }
         return (Constructor<? extends LifecycleAdapter>) constructor;
      } catch (ClassNotFoundException e) {
         return null;
      } catch (NoSuchMethodException e) {
         throw new RuntimeException(e);
      }
   }

   // Resolves each class once and caches the result, which covers superclasses and interfaces
   // reached by recursion too.
   private static int getCallbackType(Class<?> klass) {
      if (callbackTypeCache.containsKey(klass)) {
         return callbackTypeCache.get(klass);
      }
      int type = resolveCallbackType(klass);
      callbackTypeCache.put(klass, type);
      return type;
   }

   private static int resolveCallbackType(Class<?> klass) {

      // anonymous classes have no canonical name
      if (klass.getCanonicalName() == null) {
         return REFLECTIVE_CALLBACK;
      }

      Constructor<? extends LifecycleAdapter> constructor = findGeneratedConstructor(klass);
      if (constructor != null) {
         adapterConstructors.put(klass, Collections.<Constructor<? extends LifecycleAdapter>>singletonList(constructor));
         return GENERATED_CALLBACK;
      }

      // When this check is true, reflection is used even if parents have generated adapters.
      Boolean hasLifecycleMethods = DateUtil.instance.isExcluded(klass);
      if (hasLifecycleMethods) {
         return REFLECTIVE_CALLBACK;
      }

      Class<?> superclass = klass.getSuperclass();
      List<Constructor<? extends LifecycleAdapter>> adapterConstructors = null;
      // If any lifecycle-aware parent needs reflection, so does the whole class; otherwise the
      // constructors of all parents are combined.
      if (isLifecycleParent(superclass)) {
         if (getCallbackType(superclass) == REFLECTIVE_CALLBACK) {
            return REFLECTIVE_CALLBACK;
         }
         adapterConstructors = new ArrayList<>(LifecycleObserverHelper.adapterConstructors.get(superclass));
      }

      for (Class<?> intrfc : klass.getInterfaces()) {
         if (!isLifecycleParent(intrfc)) {
            continue;
         }
         if (getCallbackType(intrfc) == REFLECTIVE_CALLBACK) {
            return REFLECTIVE_CALLBACK;
         }
         if (adapterConstructors == null) {
            adapterConstructors = new ArrayList<>();
         }
         adapterConstructors.addAll(LifecycleObserverHelper.adapterConstructors.get(intrfc));
      }
      if (adapterConstructors != null) {
         LifecycleObserverHelper.adapterConstructors.put(klass, adapterConstructors);
         return GENERATED_CALLBACK;
      }
      // Reached only when there is no generated adapter and no lifecycle-aware parent.
      return REFLECTIVE_CALLBACK;
   }

   private static boolean isLifecycleParent(Class<?> klass) {
      return klass != null && LifecycleAware.class.isAssignableFrom(klass);
   }

   public LifecycleObserverHelper() {
      // Do nothing.
   }

   public LifecycleObserverHelper(Context context) {
      this.app = (MainApplication) context;
      this.resolver = context.getContentResolver();
   }

   // Reads the row the cursor currently points at, which the caller must position; the column
   // names must match the beacon table.
   public static SyncBeacon readSyncBeacon(Cursor cursor) {
      int restaurantId = cursor.getInt(cursor.getColumnIndex("restaurant_id"));
      String message = cursor.getString(cursor.getColumnIndex("message"));
      String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
      int major = cursor.getInt(cursor.getColumnIndex("major"));
      int minor = cursor.getInt(cursor.getColumnIndex("minor"));
      int beaconType = cursor.getInt(cursor.getColumnIndex("beacon_type"));
      String promoMessage = cursor.getString(cursor.getColumnIndex("promo_message"));
      int promoCode = cursor.getInt(cursor.getColumnIndex("promotion_code"));
      SyncBeacon syncBeacon = new SyncBeacon();
      syncBeacon.setRestaurantId(restaurantId);
      syncBeacon.setMessage(message);
      syncBeacon.setUuid(uuid);
      syncBeacon.setMajor(major);
      syncBeacon.setMinor(minor);
      syncBeacon.setType(beaconType);
      syncBeacon.setPromoMessage(promoMessage);
      syncBeacon.setPromoCode(promoCode);
      return syncBeacon;
   }
}
