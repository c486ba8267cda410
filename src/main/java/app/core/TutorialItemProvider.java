/*
 * Builds the start-tutorial pages the user hasn't seen yet. buildTutorialItems checks ids 0 to 5
 * against the seen ids from AppPrefs and adds one TutorialItem for each unseen id, each with its
 * own header, text and icon. An instance only holds a SharedPreferences handle opened by file
 * name, or none when made with the no-argument constructor.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import be.ralnotra.mcdo.model.TutorialItem;

import java.util.ArrayList;
import java.util.List;

public final class TutorialItemProvider {
   public SharedPreferences preferences;

   public TutorialItemProvider(Context context, String prefName) {
      // Opens the named file in private mode, so only this app can read it.
      preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
   }

   /**
    * Leaves preferences null, so an instance made this way must not read it.
    */
   public TutorialItemProvider() {
      // Do nothing.
   }

   public static List<TutorialItem> buildTutorialItems(Context context) {
      List<TutorialItem> items = new ArrayList<>();
      List<Integer> seenTutorialIds = AppPrefs.getSeenTutorialIds(context);
      // Items are added in id order. For example, seen ids {0, 2} give items 1, 3, 4 and 5 in that
      // order.
      if (!seenTutorialIds.contains(0)) {
         TutorialItem uiModel = new TutorialItem(0,
               context.getString(R.string.tutorial_start_1_header),
               context.getString(R.string.tutorial_start_1_text),
               R.drawable.icon_tutorial_start_1, false);
         items.add(uiModel);
      }
      if (!seenTutorialIds.contains(1)) {
         TutorialItem uiModel = new TutorialItem(1,
               context.getString(R.string.tutorial_start_2_header),
               context.getString(R.string.tutorial_start_2_text),
               R.drawable.icon_tutorial_start_2, false);
         items.add(uiModel);
      }
      if (!seenTutorialIds.contains(2)) {
         TutorialItem uiModel = new TutorialItem(2,
               context.getString(R.string.tutorial_start_3_header),
               context.getString(R.string.tutorial_start_3_text),
               R.drawable.icon_tutorial_start_3, false);
         items.add(uiModel);
      }
      if (!seenTutorialIds.contains(3)) {
         TutorialItem uiModel = new TutorialItem(3,
               context.getString(R.string.tutorial_start_4_header),
               context.getString(R.string.tutorial_start_4_text),
               R.drawable.icon_tutorial_start_4, false);
         items.add(uiModel);
      }
      if (!seenTutorialIds.contains(4)) {
         TutorialItem uiModel = new TutorialItem(4,
               context.getString(R.string.tutorial_start_5_header),
               context.getString(R.string.tutorial_start_5_text),
               R.drawable.icon_tutorial_start_5, false);
         items.add(uiModel);
      }
      if (!seenTutorialIds.contains(5)) {
         TutorialItem uiModel = new TutorialItem(5,
               context.getString(R.string.tutorial_start_6_header),
               context.getString(R.string.tutorial_start_6_text),
               R.drawable.icon_tutorial_start_6, false);
         items.add(uiModel);
      }
      // When all six ids are seen, the result is null rather than an empty list, so callers must
      // check for null.
      return items.size() > 0 ? items : null;
   }
}
