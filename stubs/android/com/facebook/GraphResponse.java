// Stand-in for the Facebook SDK (not the real SDK): the reply that comes with a GraphRequest's JSON answer.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "GraphResponse{error=" + error + "}"
                : "GraphResponse{" + jsonObject + "}";
    }
}
