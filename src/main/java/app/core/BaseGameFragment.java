/*
 * Base fragment for the new-game page, which shows a points or credits balance and routes clicks.
 * onAttach requires the host context to implement GameCallbacks and stores it. onCreate then
 * builds a NewGamePresenter from this view and the host's presenter scope, and onViewCreated asks
 * the presenter to load the balance and wires the clickable views to it. The PageView methods
 * update views found through a per-id view cache that onDestroyView empties. The lifecycle order
 * attach, create, view-created is what keeps callbacks and presenter set when they are read.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * New game fragment
 */
public abstract class BaseGameFragment extends Fragment implements PageLoader.PageView {

    @Override
    public final void showPointsAndCredits(int points, int credits) {
        FrameLayout flPlayAgainButtons =
                (FrameLayout) findCachedView(ViewIds.FirstTimeViewIds.flPlayAgainButtons);
        // Throws if the view is missing, for example when findCachedView returns null because the
        // fragment has no view yet.
        Intrinsics.checkExpressionValueIsNotNull(flPlayAgainButtons, "flPlayAgainButtons");
        for (View v : SupportUtils.INSTANCE.getChildren(flPlayAgainButtons)) {
            v.setVisibility(View.GONE);
        }

        // Each label is looked up inside this view, and getQuantityString picks the plural form
        // from the count, so in English 1 point takes the singular form and 5 points the other
        // form.
        View viewPointsCredits = findCachedView(ViewIds.FirstTimeViewIds.viewPointsCredits);
        Intrinsics.checkExpressionValueIsNotNull(viewPointsCredits, "viewPointsCredits");
        viewPointsCredits.setVisibility(View.VISIBLE);

        ((TextView) findCachedView(ViewIds.FirstTimeViewIds.viewPointsCredits)
                .findViewById(R.id.tvPointsLabel))
                .setText(this.getResources().getQuantityString(R.plurals.lbl_points, points));

        ((TextView) findCachedView(ViewIds.FirstTimeViewIds.viewPointsCredits)
                .findViewById(R.id.tvPoints)).setText(String.valueOf(points));

        ((TextView) findCachedView(ViewIds.FirstTimeViewIds.viewPointsCredits)
                .findViewById(R.id.tvCreditsLabel))
                .setText(this.getResources().getQuantityString(R.plurals.lbl_credits, credits));

        ((TextView) findCachedView(ViewIds.FirstTimeViewIds.viewPointsCredits)
                .findViewById(R.id.tvCredits)).setText(String.valueOf(credits));
    }

    @Override
    public final void showPoints(int points) {
        FrameLayout flPlayAgainButtons =
                (FrameLayout) findCachedView(ViewIds.FirstTimeViewIds.flPlayAgainButtons);
        Intrinsics.checkExpressionValueIsNotNull(flPlayAgainButtons, "flPlayAgainButtons");
        for (View v : SupportUtils.INSTANCE.getChildren(flPlayAgainButtons)) {
            v.setVisibility(View.GONE);
        }

        View viewPoints = findCachedView(ViewIds.FirstTimeViewIds.viewPoints);
        Intrinsics.checkExpressionValueIsNotNull(viewPoints, "viewPoints");
        viewPoints.setVisibility(View.VISIBLE);

        ((TextView) findCachedView(ViewIds.FirstTimeViewIds.viewPoints)
                .findViewById(R.id.tvPointsLabel))
                .setText(this.getResources().getQuantityString(R.plurals.lbl_points, points));

        ((TextView) findCachedView(ViewIds.FirstTimeViewIds.viewPoints)
                .findViewById(R.id.tvPoints)).setText(String.valueOf(points));
    }

    @Override
    public final void playForPoints() {
        // throwUninitializedPropertyAccessException throws, so a call before onAttach fails here
        // with a named property instead of a NullPointerException.
        GameCallbacks gameCallbacks = this.callbacks;
        if (gameCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbacks");
        }

        // playForPoints requests a new game, and playForCredits requests credit play.
        gameCallbacks.onNewGameRequested();
    }

    @Override
    public final void playForCredits() {
        GameCallbacks gameCallbacks = this.callbacks;
        if (gameCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbacks");
        }

        gameCallbacks.onCreditsPlayRequested();
    }

    @Override
    public final void confirmPlayForPoints() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.report_sdk_standalone_login_try_again_dialog_title);
        builder.setMessage(R.string.report_sdk_standalone_login_try_again_dialog_message);

        final BaseGameFragment fragment = this;
        // Confirming starts a new game through the same callback playForPoints uses; callbacks is
        // read when the button is clicked, not when the dialog is built.
        builder.setPositiveButton(R.string.report_sdk_standalone_login_try_label,
                (new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface di, int res) {
                        GameCallbacks gameCallbacks = fragment.callbacks;
                        if (gameCallbacks == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("callbacks");
                        }

                        gameCallbacks.onNewGameRequested();
                    }
                }));
        builder.setNegativeButton(R.string.report_sdk_standalone_cancel_label, DismissClickListener.INSTANCE);
        builder.create().show();
    }

    @Override
    public final void showNoCredits() {
        // getActivity is null once the fragment is detached; in that case no dialog is shown and
        // the call does nothing.
        Context context = this.getActivity();
        if (context != null) {
            FileRollOverTask.showErrorDialog(context,
                    context.getString(R.string.report_sdk_standalone_network_error_dialog_message),
                    context.getString(R.string.report_sdk_standalone_network_error_dialog_title),
                    null);
        }
    }

    @Override
    public final void showNotEnoughPoints() {
        // Same guard as showNoCredits; only the two string resources differ.
        Context context = this.getActivity();
        if (context != null) {
            FileRollOverTask.showErrorDialog(context,
                    context.getString(R.string.report_sdk_standalone_processing_error_dialog_message),
                    context.getString(R.string.report_sdk_standalone_processing_error_dialog_title),
                    null);
        }
    }

    /**
     * Runs after onAttach in the fragment lifecycle, so callbacks is already set here; the
     * presenter is created before any view exists and is first used in onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageLoader.PageView pageView = this;
        GameCallbacks gameCallbacks = this.callbacks;
        if (gameCallbacks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callbacks");
        }

        SlotMachineModel presenterScope = gameCallbacks.getPresenterScope();
        this.presenter = new NewGamePresenter(pageView, presenterScope);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_base_game, container, false);
        View pageContainer = view.findViewById(R.id.page_container);
        // The new-game page is inflated straight into page_container, so every id that
        // findCachedView looks up lies under the returned root.
        inflater.inflate(R.layout.page_new_game, (ViewGroup) pageContainer, true);
        return view;
    }

    /**
     * Marked CallSuper: an override that skips super loses the balance load and every click
     * listener.
     */
    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        PageLoader.PageEvents pageEvents = this.presenter;
        if (pageEvents == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        pageEvents.loadBalance();

        final BaseGameFragment fragment = this;
        // getView is already set here because onViewCreated follows onCreateView, so
        // findCachedView finds the page views.
        findCachedView(ViewIds.FirstTimeViewIds.viewPoints).
                setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        PageLoader.PageEvents events = fragment.presenter;
                        if (events == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        }

                        events.onPointsClicked();
                    }
                }));
        ((LinearLayout) findCachedView(ViewIds.FirstTimeViewIds.llPlayPoints))
                .setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        PageLoader.PageEvents events = fragment.presenter;
                        if (events == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        }

                        events.onPointsClicked();
                    }
                }));
        ((LinearLayout) findCachedView(ViewIds.FirstTimeViewIds.llPlayCredits))
        .setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                PageLoader.PageEvents events = fragment.presenter;
                if (events == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                }

                // The credits row routes to onCreditsClicked, while both points views route to
                // onPointsClicked.
                events.onCreditsClicked();
            }
        }));
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        // Runs before onCreate, so this is where callbacks has to be set for onCreate to read it.
        super.onAttach(context);
        GameCallbacks attached;
        if (context instanceof GameCallbacks) {
            attached = (GameCallbacks) context;
        } else {
            attached = null;
        }

        GameCallbacks gameCallbacks = attached;
        // A host that does not implement GameCallbacks fails at attach time rather than at the
        // first callback use.
        if (gameCallbacks == null) {
            throw new IllegalArgumentException(
                    "Should implement NewGameFragment.Callbacks");
        } else {
            this.callbacks = gameCallbacks;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views of the destroyed hierarchy; without it, findCachedView would keep
        // returning views from the old layout after the view is recreated.
        this.clearViewCache();
    }

    private final int layoutId;
    /**
     * Set in onCreate; null before that.
     */
    protected PageLoader.PageEvents presenter;
    /**
     * Host callbacks, set in onAttach from the host context.
     */
    BaseGameFragment.GameCallbacks callbacks;
    /**
     * Maps a view id to its View; created lazily by findCachedView and emptied, not dropped, by
     * clearViewCache.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Checks the cache first and falls back to getView().findViewById, storing what it finds; with
     * no fragment view it returns null and caches nothing. A null lookup result is stored too, but
     * since get then returns null it is looked up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public BaseGameFragment() {
        this.layoutId = R.layout.page_new_game;
    }

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    public interface GameCallbacks {
        void onNewGameRequested();

        void onCreditsPlayRequested();

        /**
         * Supplies the SlotMachineModel handed to NewGamePresenter in onCreate.
         */
        SlotMachineModel getPresenterScope();
    }
}
