/*
 * Gson request model that adds a request timestamp, total points and major, minor and patch
 * version numbers to the base request, each serialized under its annotated JSON key.
 */
package app.core;

import be.ralnotra.mcdo.ws.model.request.AbstractRequest;

import com.google.gson.annotations.SerializedName;

public final class SyncRequest extends AbstractRequest {
  @SerializedName("requestTimestamp")
  Integer     timestamp    =   null;
  @SerializedName("totalPoints")
  Integer     points       =   null;
  @SerializedName("version_major"     )
  Integer     versionMajor =   null;
  @SerializedName("version_minor"     )
  Integer     versionMinor =   null;
  @SerializedName("version_patch"      )
  Integer     versionPatch =   null;
}
