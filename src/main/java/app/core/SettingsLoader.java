/*
 * Loads a JsonModel.JsonResult, optionally with a CacheMode choosing cache behaviour.
 */
package app.core;

public interface SettingsLoader {
    JsonModel.JsonResult load(CacheMode cacheMode);
    JsonModel.JsonResult load();
}
