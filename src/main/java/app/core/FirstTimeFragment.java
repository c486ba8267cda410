/*
 * Shows the first-time onboarding screen, where one panel at a time (register, verify or rules) is
 * visible inside an action container. The host activity must implement Callbacks. onAttach stores
 * it, onCreate uses its presenter scope to build a FirstTimePresenter, and onViewCreated starts
 * the presenter and routes clicks back to the host. The presenter picks the visible panel by
 * calling the show methods. View lookups go through a per-view cache that is cleared when the view
 * is destroyed.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

public final class FirstTimeFragment extends Fragment
	implements FirstTimeContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Implemented by the host activity; onAttach rejects any context that does not implement it.
	 */
	public interface Callbacks {

		void onRegisterClicked();

		void onVerifyClicked();

		void onRulesAccepted();

		void onShowRulesClicked();

		SlotMachineModel getPresenterScope();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without being attached to container, because the system adds the
		// returned view itself.
		return this.getLayoutInflater().inflate(R.layout.fragment_1st_time_onboarding, container, false);
	}

	private FirstTimeContract.Presenter presenter;

	FirstTimeFragment.Callbacks callbacks;

	/**
	 * Maps view ids to views found in the current hierarchy. It is created on first lookup and
	 * cleared in onDestroyView.
	 */
	private HashMap viewCache;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FirstTimeContract.Presenter currentPresenter = this.presenter;
		// This runs only after the view exists, so the presenter can already call the show
		// methods, which look up views.
		currentPresenter.onDataReady();
		TextView showRulesView = (TextView) this.findCachedViewById(ViewIds.FirstTimeViewIds.tvShowRules);
		// underline the text
		showRulesView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) this.findCachedViewById(ViewIds.FirstTimeViewIds.tvShowRules)).setOnClickListener(this);
		((Button) this.findCachedViewById(ViewIds.FirstTimeViewIds.btnRegister)).
			setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				FirstTimeFragment.this.callbacks.onRegisterClicked();
			}
		});
		((Button) this.findCachedViewById(ViewIds.FirstTimeViewIds.btnVerify)).
			setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				FirstTimeFragment.this.callbacks.onVerifyClicked();
			}
		});
		((Button) this.findCachedViewById(ViewIds.FirstTimeViewIds.btnContinue)).
			setOnClickListener(
			new RulesCheckClickListener(this));
		((CheckBox) this.findCachedViewById(ViewIds.FirstTimeViewIds.cbRules)).
			setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		FirstTimeFragment.Callbacks attachedCallbacks = context instanceof FirstTimeFragment.Callbacks
			? (FirstTimeFragment.Callbacks) context : null;
		if (attachedCallbacks == null) {
			throw new IllegalArgumentException("Should implement FirstTimeFragment.Callbacks");
		}
		this.callbacks = attachedCallbacks;
	}

	@Override
	public void showRegisterView() {
		FrameLayout actionContainer = (FrameLayout) this.findCachedViewById(ViewIds.FirstTimeViewIds.flActionContainer);
		Iterator children = SupportUtils.INSTANCE.getChildren(actionContainer).iterator();

		while (children.hasNext()) {
			View it = (View) children.next();
			// Every child of the container is hidden before one panel is made visible, so only one
			// panel shows at a time.
			it.setVisibility(View.GONE);
		}

		FrameLayout registerView = (FrameLayout) this.findCachedViewById(ViewIds.FirstTimeViewIds.flRegister);
		registerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showRulesView() {
		FrameLayout actionContainer = (FrameLayout) this.findCachedViewById(ViewIds.FirstTimeViewIds.flActionContainer);
		Iterator children = SupportUtils.INSTANCE.getChildren(actionContainer).iterator();

		while (children.hasNext()) {
			View it = (View) children.next();
			it.setVisibility(View.GONE);
		}

		RelativeLayout rulesForm = (RelativeLayout) this.findCachedViewById(ViewIds.FirstTimeViewIds.llRulesForm);
		rulesForm.setVisibility(View.VISIBLE);
	}

	@Override
	public void showVerifyView() {
		FrameLayout actionContainer = (FrameLayout) this.findCachedViewById(ViewIds.FirstTimeViewIds.flActionContainer);
		Iterator children = SupportUtils.INSTANCE.getChildren(actionContainer).iterator();

		while (children.hasNext()) {
			View it = (View) children.next();
			it.setVisibility(View.GONE);
		}

		FrameLayout verifyView = (FrameLayout) this.findCachedViewById(ViewIds.FirstTimeViewIds.flVerify);
		verifyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view has new View objects, so without this clear, lookups would return views
		// from the destroyed hierarchy.
		if (this.viewCache != null) {
			this.viewCache.clear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirstTimeContract.View contractView = this;
		FirstTimeFragment.Callbacks currentCallbacks = this.callbacks;
		// onAttach runs before onCreate, so callbacks is already set. The presenter receives the
		// host's SlotMachineModel scope.
		this.presenter = new FirstTimePresenter(contractView, currentCallbacks.getPresenterScope());
	}

	@Override
	public void onClick(View v) {
		// Only the show-rules text uses this fragment as its click listener, so every click that
		// arrives here comes from that link.
		this.callbacks.onShowRulesClicked();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking the box clears the error set by RulesCheckClickListener; unticking leaves the
		// box as it is.
		if (isChecked) {
			CheckBox rulesCheckBox = (CheckBox) this.findCachedViewById(ViewIds.FirstTimeViewIds.cbRules);
			rulesCheckBox.setError(null);
		}
	}

	/** Returns the view with the given id, caching the lookup; null if there is no view yet */
	public View findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// A null cached value, including a null stored for an id that is missing from the layout,
		// causes a fresh lookup. Before the view is created, or after it is gone, getView is null
		// and nothing is cached.
		View cachedView = (View) this.viewCache.get(id);
		if (cachedView == null) {
			View rootView = this.getView();
			if (rootView == null) {
				return null;
			} else {
				View foundView = rootView.findViewById(id);
				this.viewCache.put(id, foundView);
				return foundView;
			}
		} else {
			return cachedView;
		}
	}
}
