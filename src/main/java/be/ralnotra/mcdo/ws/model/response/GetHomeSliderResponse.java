/*
 * Maps the JSON key content to a list of HomeSlider; the getter can return null when the list was
 * never set.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.HomeSlider;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetHomeSliderResponse extends AbstractResponse {

    @SerializedName("content")
    private List<HomeSlider> homeSliders;

    public List<HomeSlider> getHomeSliders() {
        return homeSliders;
    }

    public void setHomeSliders(List<HomeSlider> homeSliders) {
        this.homeSliders = homeSliders;
    }
}
