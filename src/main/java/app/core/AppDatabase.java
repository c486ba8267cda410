package app.core;

import android.content.Context;

public final class AppDatabase extends AbstractWebService {

  public AppDatabase(final Context  context)  {
    // Every instance opens the same database, named by UiConstants.DATABASE_URL.
    super(context, UiConstants.DATABASE_URL);
  }
}
