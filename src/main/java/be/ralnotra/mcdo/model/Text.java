package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

/** A translated text of the app, looked up by its key. */
public class Text extends Entity {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
