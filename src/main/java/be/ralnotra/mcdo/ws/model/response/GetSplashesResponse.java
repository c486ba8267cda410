/*
 * Maps the JSON key content to a list of Splash; the getter returns null if nothing set it.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Splash;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSplashesResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Splash> splashes;

    public List<Splash> getSplashes() {
        return splashes;
    }

    public void setSplashes(List<Splash> splashes) {
        this.splashes = splashes;
    }
}
