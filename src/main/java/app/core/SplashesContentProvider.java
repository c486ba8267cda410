/*
 * Exposes the splashes table of the BeaconDatabaseHelper database through the ContentProvider API.
 * A UriMatcher sorts each URI into a whole-table case or a single-row case whose last path segment
 * is a numeric id; unknown URIs throw IllegalArgumentException. Query, update and delete turn the
 * single-row case into an extra id condition, while insert accepts only the whole-table URI. Each
 * call fetches the database from the helper on demand, and writes notify observers of the URI so
 * that cursors returned by query can refresh.
 */
package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class SplashesContentProvider extends ContentProvider
{
	/* Member Variables */
	static private HashMap<String, String> projectionMap;
	/**
	 * Returns NO_MATCH for any URI not registered in the static block, which every switch below
	 * sends to its default branch.
	 */
	static private final UriMatcher uriMatcher;

    /**
     * Initialize Maps and Matchers
     */
	static
	{
        // Create the projection map for SELECT statements
        projectionMap = new HashMap<>();
        // Each column maps to itself. With this map set on SQLiteQueryBuilder, a requested column
        // that is not listed is rejected, and a null projection selects all listed columns.
        projectionMap.put( "id", "id" );
        projectionMap.put( "timestamp", "timestamp" );
        projectionMap.put( "startDate", "startDate" );
        projectionMap.put( "expirationDate", "expirationDate" );
        projectionMap.put( "type", "type" );
        projectionMap.put( "coupon", "coupon" );
        projectionMap.put( "priority", "priority" );
        projectionMap.put( "timeToLive", "timeToLive" );
        projectionMap.put( "title", "title" );
        projectionMap.put( "description", "description" );
        projectionMap.put( "url", "url" );
        projectionMap.put( "imageUrl", "imageUrl" );
        projectionMap.put( "promotion_id", "promotion_id" );
        projectionMap.put( "seen", "seen" );
        projectionMap.put( "used", "used" );

        // Create and initialize URI matcher
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        // The "#" wildcard matches only digits, so in the single-row case path segment 1 is always
        // a number.
        uriMatcher.addURI( "be.ralnotra.mcdo.contentprovider.SplashesContentProvider", "splashes", SplashesContentProvider.Splashes );
        uriMatcher.addURI( "be.ralnotra.mcdo.contentprovider.SplashesContentProvider", "splashes/#", SplashesContentProvider.SplashesID );
	}
    	
    /* Constants */
    final static int Splashes = 1;
	/**
	 * These are compile-time constants, so the static block above can use them even though they
	 * are declared after it.
	 */
	final static int SplashesID = 2;
	
	/**
	 * Callbacks
	 */
	
	@Override
	public boolean onCreate()
	{
        // Nothing is opened here; each call gets its database lazily from BeaconDatabaseHelper.
        return true;
	}

	@Override
	public String getType( final Uri uri )
	{
		// The whole-table URI yields a dir MIME type and the single-row URI an item MIME type.
		switch( uriMatcher.match( uri ) )
		{
			case Splashes: return "vnd.android.cursor.dir/vnd.duo.mcdonalds.splash";
			case SplashesID: return "vnd.android.cursor.item/vnd.duo.mcdonalds.splash";
			default: throw new IllegalArgumentException( "Unknown URI " + uri );
		}
	}

	@Override
	public Cursor query( final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder )
	{
		final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

		switch( uriMatcher.match( uri ) )
		{
			case Splashes: qBuilder.setTables( "splashes" );
                           qBuilder.setProjectionMap( projectionMap );
						   break;
			case SplashesID: qBuilder.setTables( "splashes" );
                             qBuilder.setProjectionMap( projectionMap );
							 // The builder combines this id restriction with any caller selection
							 // using AND.
							 qBuilder.appendWhere( "id=" + uri.getPathSegments().get( 1 ) );
							 break;
			default: throw new IllegalArgumentException( "Unknown URI " + uri );
		}
		
		// Get Readable Database
		final SQLiteDatabase db = BeaconDatabaseHelper.getInstance( getContext() ).getReadableDatabase();
		
		// query the database
		final Cursor c = qBuilder.query( db, projection, selection, selectionArgs, null, null, sortOrder );
		
		// Make sure that potential listeners are getting notified
		c.setNotificationUri( getContext().getContentResolver(), uri );
		
		// Registering the URI lets notifyChange calls from insert, update and delete invalidate
		// this cursor.
		return c;
	}

	@Override
	public Uri insert( final Uri uri, final ContentValues values )
	{
		// Validate the requested uri
		if( uriMatcher.match( uri ) != Splashes )
        {
            throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        // Insert is refused unless both id and timestamp are supplied.
        if( !values.containsKey( "id" ) )
        {
            throw new SQLException( "Failed insert row because 'id' is needed " + uri );
        }
        if( !values.containsKey( "timestamp" ) )
        {
            throw new SQLException( "Failed insert row because 'timestamp' is needed " + uri );
        }

        // Get Writeable Database
        final SQLiteDatabase db = BeaconDatabaseHelper.getInstance( getContext() ).getWritableDatabase();

        // Insert data
        final long rowID = db.insert( "splashes", "", values );

        // If record is added successfully
        if( rowID > 0 )
        {
            // The returned URI uses the SQLite row id returned by insert, not the id column value.
            final Uri _uri = ContentUris.withAppendedId( SplashesContract.Splashes.CONTENT_URI, rowID );
            getContext().getContentResolver().notifyChange( _uri, null );
            return _uri;
        }

        // db.insert returns -1 on failure, which fails the rowID > 0 test and ends here.
        throw new SQLException( "Failed to insert row into " + uri );
	}

	@Override
	public int update( final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs )
	{		
		final SQLiteDatabase db = BeaconDatabaseHelper.getInstance( getContext() ).getWritableDatabase();

		// If the database is locked, the exception is only printed, so the count stays 0 and
		// observers are still notified.
		int count = 0;
		
		switch( uriMatcher.match( uri ) )
		{
			case Splashes:
                try
                {
                    count = db.update( "splashes", values, selection, selectionArgs );
                }
                catch( SQLiteDatabaseLockedException e )
                {
                    e.printStackTrace();
                }
                break;
			case SplashesID:
				final String id = uri.getPathSegments().get( 1 );
                try 
                {
                    // For example, splashes/7 with selection "seen=?" becomes the clause "id=7 AND
                    // ( seen=?)", with selectionArgs still bound to the caller's placeholders.
                    count = db.update( 
                            "splashes",
                            values,
                            "id=" + id	+ (
                                !TextUtils.isEmpty( selection ) ? 
                                " AND ( " + selection + ")" : ""
                                ),
                            selectionArgs
                    );
                } 
                catch( SQLiteDatabaseLockedException e )
                {
                    e.printStackTrace();
                }
				break;
			default: throw new IllegalArgumentException( "Unknown URI " + uri );
		}

		// Observers are notified even when no rows changed.
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public int delete( final Uri uri, final String selection, final String[] selectionArgs )
	{
		final SQLiteDatabase db = BeaconDatabaseHelper.getInstance( getContext() ).getWritableDatabase();

		// Unlike update, delete does not catch a locked-database exception, so it reaches the
		// caller.
		int count;
		
		switch( uriMatcher.match( uri ) )
		{
			case Splashes: count = db.delete( "splashes", selection, selectionArgs );
                           break;
			case SplashesID:
				final String id = uri.getPathSegments().get( 1 );
				// The id segment is combined with any caller selection in the same way as in
				// update.
				count = db.delete(
                        "splashes",
                        "id=" + id + 
                            (!TextUtils.isEmpty( selection ) ? 
                            " AND ( " + selection + ')' : ""),
							selectionArgs
				);
				break;
			default: throw new IllegalArgumentException( "Unknown URI " + uri );
		}

		// Observers are notified whatever the delete count is, including zero.
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

}
