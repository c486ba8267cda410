package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The ids and timestamps of every entity of the requested type. */
public class GetEntityListResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Entity> entities;

    public List<Entity> getEntities() {
        return entities;
    }
}
