/*
 * Builds a promotion-use request from a promotion, an optional restaurant, a timestamp, a
 * date-time string and an optional gift id. The request comes from the inherited createRequest and
 * is passed to sendRequest, which returns the typed response.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;
import be.ralnotra.mcdo.ws.model.request.UsePromotionRequest;
import be.ralnotra.mcdo.ws.model.response.UsePromotionResponse;

import java.io.IOException;

public final class PromotionUsageRequester extends AbstractWebService
{
	public PromotionUsageRequester( final Context context )
	{
		super( context, ServiceUrls.USE_PROMOTION );
	}

	public final UsePromotionResponse usePromotion( final Promotion promotion, final Restaurant restaurant, final int timestamp, final String dateTime, final int giftId ) throws IOException
	{
        final UsePromotionRequest request = super.createRequest( UsePromotionRequest.class );
		request.setPromotion( promotion.getId() );
		// A null restaurant, or one with no code, is sent as code "0" rather than failing.
		request.setRestaurantCode( ( restaurant != null && restaurant.getRestaurantCode() != null ) ? restaurant.getRestaurantCode() : "0" );
		request.setTimestamp( timestamp );
		request.setDateTime( dateTime );
        // A giftId of -1 means there is no gift, so the field is set to null; any other value is
        // sent as-is.
        if( giftId != -1 )
        {
            request.setGiftId( giftId );
        }
        else
        {
            request.setGiftId( null );
        }
		return super.sendRequest( request, UsePromotionResponse.class );
	}
}
