package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every synchronised model: the server id and the time of its last change. Entities are
 * equal when their ids are, whatever their class, so a stored model matches the server's entity
 * of the same id in the sync sets.
 */
public class Entity implements Comparable<Entity> {

    @SerializedName("id")
    private int id;

    @SerializedName("timestamp")
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entity && ((Entity) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** Orders by id. */
    @Override
    public int compareTo(Entity other) {
        return Integer.compare(id, other.id);
    }
}
