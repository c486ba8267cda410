/*
 * The JSON "content" array becomes this list, next to the inherited status; it is null when the
 * key is missing.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Text;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The texts asked for by id. */
public class GetTextsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Text> texts;

    public List<Text> getTexts() {
        return texts;
    }
}
