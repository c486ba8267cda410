package app.core;

import android.content.Context;

public final class AppDatabase extends AbstractWebService {

  public AppDatabase(final Context  context)  {
    // Every instance calls the same web-service address, ServiceUrls.DATABASE_URL.
    super(context, ServiceUrls.DATABASE_URL);
  }
}
