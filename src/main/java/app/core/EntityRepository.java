/*
 * Fetches the entities of one type from the entity-list endpoint. It builds a typed request, sends
 * it on the calling thread and copies the returned entities into a new set.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.ws.model.request.GetEntityListRequest;
import be.ralnotra.mcdo.ws.model.response.GetEntityListResponse;

import java.util.HashSet;
import java.util.Set;

public final class EntityRepository extends AbstractWebService {
    public EntityRepository(Context context) {
        super(context, Endpoint.GET_ENTITY_LIST);
    }

    public final Set<Entity> getEntities(EntityType entityType) {
        GetEntityListRequest request = super.createRequest(GetEntityListRequest.class);

        request.setType(entityType);

        GetEntityListResponse response = super.sendRequest(request, GetEntityListResponse.class);
        // A HashSet drops entries that are equal under Entity's equals and hashCode, so the result
        // can be smaller than the response list.
        Set<Entity> set = new HashSet<>();

        for (Entity entity : response.getEntities()) {
            set.add(entity);
        }

        return set;
    }
}
