/*
 * Sets the given email on a recovery-mail request built by the inherited createRequest, then
 * returns the typed response from sendRequest.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.SendRecoveryMailRequest;
import be.ralnotra.mcdo.ws.model.response.SendRecoveryMailResponse;

public final class RecoveryMailRequester extends AbstractWebService
{
	public RecoveryMailRequester( final Context context )
	{
		super( context, ServiceUrls.SEND_RECOVERY_MAIL );
	}

	public final SendRecoveryMailResponse sendRecoveryMail( final String email )
	{
		final SendRecoveryMailRequest request = super.createRequest( SendRecoveryMailRequest.class );
		request.setEmail( email );
		return super.sendRequest( request, SendRecoveryMailResponse.class );
	}
}
