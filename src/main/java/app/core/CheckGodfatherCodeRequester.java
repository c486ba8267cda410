/*
 * Sends the godfather-code check to its fixed endpoint through the base web-service class and
 * returns the typed response; I/O failures reach the caller as IOException.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.CheckGodfatherCodeRequest;
import be.ralnotra.mcdo.ws.model.response.CheckGodfatherCodeResponse;

import java.io.IOException;

public final class CheckGodfatherCodeRequester extends AbstractWebService {

  public CheckGodfatherCodeRequester(final Context p_context) {
    super(p_context, ServiceUrls.CHECK_GODFATHER_CODE_ENDPOINT);
  }

  public CheckGodfatherCodeResponse checkGodfatherCode() throws IOException {
    // createRequest makes a request object of the request class, and sendRequest returns the reply
    // as an instance of the response class.
    return sendRequest(createRequest(CheckGodfatherCodeRequest.class), CheckGodfatherCodeResponse.class);
  }

}
