/*
 * Lifecycle owner that also hands out its LifecycleRegistry, declared non-null, so callers get the
 * registry itself rather than only the Lifecycle interface.
 */
package app.core;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;

@Deprecated
@SuppressWarnings({ "unused", "deprecation" }) public interface ContractHolder extends LifecycleOwner {

   @SuppressWarnings("deprecation") @NonNull LifecycleRegistry getContract();
}
