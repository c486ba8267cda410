/*
 * Each public method calls fetch with a fixed EntityType and response class, then pulls the
 * matching model list out of the reply. The list-returning methods keep the reply's order and
 * duplicates. The set-returning ones copy into a HashSet, which drops that order and merges models
 * that are equal. EntityTableSyncer reaches this class through the MainApplication's shared
 * entityMapper, passing the changed entities of its own type. The only instance state is what
 * AbstractWebService keeps for the GET_ENTITIES endpoint, so every method shares one endpoint and
 * tells the server the model kind only through the request's type field.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Campaign;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.FidelityCardTemplate;
import be.ralnotra.mcdo.model.HomeSlider;
import be.ralnotra.mcdo.model.Product;
import be.ralnotra.mcdo.model.ProductGroup;
import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;
import be.ralnotra.mcdo.model.RestaurantService;
import be.ralnotra.mcdo.model.Splash;
import be.ralnotra.mcdo.model.Text;
import be.ralnotra.mcdo.ws.model.request.GetEntitiesRequest;
import be.ralnotra.mcdo.ws.model.response.AbstractResponse;
import be.ralnotra.mcdo.ws.model.response.GetCampaignsResponse;
import be.ralnotra.mcdo.ws.model.response.GetFidelityCardTemplatesResponse;
import be.ralnotra.mcdo.ws.model.response.GetHomeSliderResponse;
import be.ralnotra.mcdo.ws.model.response.GetProductGroupsResponse;
import be.ralnotra.mcdo.ws.model.response.GetProductsResponse;
import be.ralnotra.mcdo.ws.model.response.GetPromotionsResponse;
import be.ralnotra.mcdo.ws.model.response.GetRestaurantServicesResponse;
import be.ralnotra.mcdo.ws.model.response.GetRestaurantsResponse;
import be.ralnotra.mcdo.ws.model.response.GetSplashesResponse;
import be.ralnotra.mcdo.ws.model.response.GetTextsResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns entities from the entity list (id and timestamp only) into full models: one blocking
 * request per call sends the ids and the type, and the server answers the models of those ids.
 */
public final class EntityMapper extends AbstractWebService {

    public EntityMapper(Context context) {
        super(context, Endpoint.GET_ENTITIES);
    }

    /**
     * Only the ids are sent; timestamps are dropped. Collecting them in a HashSet sends an id once
     * even if two entities share it, and an empty input sends an empty id set.
     */
    private <T extends AbstractResponse> T fetch(EntityType type, Set<Entity> entities, Class<T> responseClass) {
        GetEntitiesRequest request = createRequest(GetEntitiesRequest.class);
        Set<Integer> ids = new HashSet<>();
        for (Entity entity : entities) {
            ids.add(entity.getId());
        }
        request.setIds(ids);
        request.setType(type);
        return sendRequest(request, responseClass);
    }

    /**
     * The splashes come back as a list in the reply's order.
     */
    public List<Splash> toSplashes(Set<Entity> entities) {
        return fetch(EntityType.SPLASH, entities, GetSplashesResponse.class).getSplashes();
    }

    public Set<Text> toTexts(Set<Entity> entities) {
        // The HashSet copy merges texts that are equal under Text's equals and loses the reply's
        // order.
        return new HashSet<>(fetch(EntityType.TEXT, entities, GetTextsResponse.class).getTexts());
    }

    public List<HomeSlider> toSliders(Set<Entity> entities) {
        return fetch(EntityType.HOME_SLIDER, entities, GetHomeSliderResponse.class).getHomeSliders();
    }

    public List<ProductGroup> toProductGroups(Set<Entity> entities) {
        return fetch(EntityType.PRODUCT_GROUP, entities, GetProductGroupsResponse.class).getProductGroups();
    }

    public List<Product> toProducts(Set<Entity> entities) {
        return fetch(EntityType.PRODUCT, entities, GetProductsResponse.class).getProducts();
    }

    public Set<Restaurant> toRestaurants(Set<Entity> entities) {
        // As with toTexts, restaurants that compare equal collapse into one entry of the returned
        // set.
        return new HashSet<>(fetch(EntityType.RESTAURANT, entities, GetRestaurantsResponse.class).getRestaurants());
    }

    public List<RestaurantService> toRestaurantServices(Set<Entity> entities) {
        return fetch(EntityType.RESTAURANT_SERVICE, entities, GetRestaurantServicesResponse.class).getRestaurantServices();
    }

    public List<FidelityCardTemplate> toTemplates(Set<Entity> entities) {
        return fetch(EntityType.FIDELITY_CARD_TEMPLATES, entities, GetFidelityCardTemplatesResponse.class).getFidelityCardTemplates();
    }

    public List<Campaign> toCampaigns(Set<Entity> entities) {
        return fetch(EntityType.CAMPAIGN, entities, GetCampaignsResponse.class).getCampaigns();
    }

    /** type is PROMOTION or SPECIAL_PROMOTION. */
    public Set<Promotion> fetchPromotions(EntityType type, Set<Entity> entities) {
        // The caller chooses the type, so one response class, GetPromotionsResponse, reads both
        // promotion kinds.
        return new HashSet<>(fetch(type, entities, GetPromotionsResponse.class).getPromotions());
    }
}
