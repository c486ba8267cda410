package app.core;

import android.content.SharedPreferences;

/**
 * Gives access to a {@link SharedPreferences} instance and its editor.
 */
public interface SharedPreferencesHolder {
  /**
   * The instance of {@link SharedPreferences} this class should operate on.
   */
  SharedPreferences getPreferences();

  /**
   * Creates a {@link android.content.SharedPreferences.Editor} for this class's {@link SharedPreferences} instance.
   */
  SharedPreferences.Editor edit();

  /**
   * Saves the changes made with the given editor.
   *
   * @param changes An editor for this class's {@link SharedPreferences} instance.
   * @return Whether the commit succeeded.
   */
  boolean commit(SharedPreferences.Editor changes);
}
