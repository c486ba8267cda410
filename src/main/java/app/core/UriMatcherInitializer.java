/*
 * Builds the campaign UriMatcher when called, as the zero-argument function that serves as
 * initializer of the provider's lazy matcher.
 */
package app.core;

import android.content.UriMatcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UriMatcherInitializer extends Lambda implements Function0 {
    public static final UriMatcherInitializer INSTANCE = new UriMatcherInitializer();

    UriMatcherInitializer() {
        super(0);
    }

    @Override
    public final Object invoke() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // campaigns matches code 1, and campaigns/# matches code 2 only when the next segment is
        // digits. Any other URI gives NO_MATCH, which the provider rejects.
        uriMatcher.addURI(CampaignContract.getAuthority(), "campaigns", 1);
        uriMatcher.addURI(CampaignContract.getAuthority(), "campaigns/#", 2);
        return uriMatcher;
    }
}
