/*
 * Stores two one-way flags in the "slotMachine" preferences file: whether the slot machine has
 * been played, and whether it has been played for points. Each flag reads false until its mark
 * method sets it true, and nothing here resets it. Writes use apply, so reads see the new value at
 * once while the disk write finishes later.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.BaseColumns;

public final class SlotMachineSharedPrefs implements SlotMachinePrefs {
   private final Context context;
   private final SharedPreferences prefs;


   public SlotMachineSharedPrefs() {
      // Uses the application instance as context, so the application object must exist before this
      // constructor runs.
      this(MainApplication.getInstance());
   }

   private SlotMachineSharedPrefs(Context context) {
      this.context = context;
      SharedPreferences sharedPreferences = this.context.getSharedPreferences("slotMachine", Context.MODE_PRIVATE);
      this.prefs = sharedPreferences;
   }

   @Override public final boolean hasPlayed() {
      return this.prefs.getBoolean("hasPlayed", false);
   }

   @Override public final boolean hasPlayedForPoints() {
      return this.prefs.getBoolean("hasPlayedForPoints", false);
   }

   @Override public final void markPlayed() {
      this.prefs.edit().putBoolean("hasPlayed", true).apply();
   }

   @Override public final void markPlayedForPoints() {
      this.prefs.edit().putBoolean("hasPlayedForPoints", true).apply();
   }

   public static final class GiftColumns implements BaseColumns {
      /**
       * Fixed content URI for gifts, held apart from the slot-machine flags.
       */
      public static final Uri contentUri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.GiftContentProvider/gifts");
   }
}
