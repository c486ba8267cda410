/*
 * Request that names a single entity type, sent under the key type, together with the shared base
 * fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import be.ralnotra.mcdo.enumeration.EntityType;

import com.google.gson.annotations.SerializedName;

public class GetEntityListRequest extends AbstractRequest {

    @SerializedName("type")
    private EntityType type;

    public GetEntityListRequest() {

    }

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }
}
