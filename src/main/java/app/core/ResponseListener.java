/*
 * Per-part callbacks for success or failure, plus a cancellation poll.
 */
package app.core;

public interface ResponseListener
{
	void onResponse( final int partIndex, final String folder, final String asset );
	void onError( final int partIndex, final String folder, final String asset );
	
	boolean isCancelled();
}
