/*
 * Game start screen fragment that underlines a rules link and forwards its clicks to the host
 * activity, which must implement Callbacks. While resumed it listens to the activity's back stack
 * and asks the inherited presenter to reload the balance on every change. Views are looked up
 * through findCachedView, a lazily built id-to-view map that is cleared when the view is
 * destroyed.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class StartFragment extends BaseGameFragment implements FragmentManager.OnBackStackChangedListener,
  View.OnClickListener {

    public interface Callbacks {

        void onShowRulesClicked();
    }

    /**
     * Maps view ids to views found under getView(); null until the first lookup.
     */
    private HashMap _$_findViewCache;
    /**
     * Set in onAttach; onClick throws an uninitialized-property error if it is still null.
     */
    private StartFragment.Callbacks callbacks;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TextView tvShowRules = (TextView) this.findCachedView(ViewIds.FirstTimeViewIds.tvShowRules);
        Intrinsics.checkExpressionValueIsNotNull(tvShowRules, "tvShowRules");
        // This second lookup is served from the cache filled by the first.
        tvShowRules = (TextView) this.findCachedView(ViewIds.FirstTimeViewIds.tvShowRules);
        Intrinsics.checkExpressionValueIsNotNull(tvShowRules, "tvShowRules");
        // OR keeps the existing paint flags and only adds underlining.
        tvShowRules.setPaintFlags(tvShowRules.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ((TextView) this.findCachedView(ViewIds.FirstTimeViewIds.tvShowRules)).setOnClickListener(this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a Callbacks becomes null here and makes the attach fail below.
        StartFragment.Callbacks hostCallbacks = !(context instanceof StartFragment.Callbacks) ? null : (StartFragment.Callbacks) context;

        if (hostCallbacks != null) {
            this.callbacks = hostCallbacks;
        } else {
            throw new IllegalArgumentException("Should implement StartFragment.Callbacks");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Nothing is registered while there is no activity, and onPause checks the same way before
        // removing.
        if (this.getActivity() != null) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
            // From here until onPause, any back-stack change of the activity closes the presenter
            // through onBackStackChanged.
            activity.getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with onResume, so the listener is added once and dropped with the fragment.
        if (this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views stops findCachedView from returning views of the destroyed
        // layout once the view is recreated.
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public final void onBackStackChanged() {
        // The presenter is an inherited field; if it is unset, this throws an
        // uninitialized-property error rather than a plain NullPointerException.
        PageLoader.PageEvents currentPresenter = this.presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        currentPresenter.loadBalance();
    }

    @Override
    public final void onClick(View view) {
        StartFragment.Callbacks currentCallbacks = this.callbacks;
        if (currentCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbacks");
        }

        currentCallbacks.onShowRulesClicked();
    }

    @Override
    public final void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public final View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // Ids are boxed as Integer keys; a cached null counts as a miss, so a failed lookup is
        // retried on the next call.
        View cachedView = (View) this._$_findViewCache.get(id);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Without a root view, before the view exists or after it is destroyed, the result
                // is null and nothing is cached.
                return null;
            } else {
                cachedView = rootView.findViewById(id);
                this._$_findViewCache.put(id, cachedView);
                return cachedView;
            }
        } else {
            return cachedView;
        }
    }
}
