/*
 * Contract that turns a JSONObject from a JsonSource into a JsonModel.JsonResult.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {
    JsonModel.JsonResult parse(JsonSource maybeEmptyJsonSource, JSONObject jsonObject) throws JSONException;
}
