/*
 * Request that asks for entities of one type by a set of integer ids, on top of the shared base
 * fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import be.ralnotra.mcdo.enumeration.EntityType;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

@SuppressWarnings("unused")
public class GetEntitiesRequest extends AbstractRequest {

    /**
     * Because this is a Set, an id added twice is sent only once.
     */
    @SerializedName("ids")
    private Set<Integer> ids;

    @SerializedName("type")
    private EntityType type;

    public Set<Integer> getIds() {
        return ids;
    }

    public EntityType getType() {
        return type;
    }

    public void setIds(Set<Integer> ids) {
        this.ids = ids;
    }

    public void setType(EntityType type) {
        this.type = type;
    }
}
