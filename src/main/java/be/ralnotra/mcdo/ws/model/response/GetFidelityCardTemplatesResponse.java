/*
 * Maps the JSON key content to a list of FidelityCardTemplate. The getter returns the stored
 * reference unchanged, including null when the key was absent or nothing set it.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.FidelityCardTemplate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFidelityCardTemplatesResponse extends AbstractResponse {

    @SerializedName("content")
    private List<FidelityCardTemplate> fidelityCardTemplates;

    public List<FidelityCardTemplate> getFidelityCardTemplates() {
        return fidelityCardTemplates;
    }

    public void setFidelityCardTemplates(List<FidelityCardTemplate> fidelityCardTemplates) {
        this.fidelityCardTemplates = fidelityCardTemplates;
    }
}
