package app.core;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks one owner's state and moves every observer toward it one event at a time. Observers are
 * raised eldest first and lowered newest first.
 */
public final class LifecycleRegistry extends Lifecycle {
    private IterableMap<LifecycleAware, ObserverEntry> observerMap = new IterableMap<>();
    private int addingDepth = 0;
    /**
     * Weak so the registry does not keep the owner alive. Once the owner is collected, addObserver
     * and sync stop before dispatching.
     */
    private final WeakReference<LifecycleOwner> lifecycleOwner;
    private State state;
    private boolean handlingEvent = false;
    /**
     * Set when the state changes during a dispatch. The passes check it to stop early, and sync
     * then restarts toward the newer state.
     */
    private boolean newEventOccurred = false;
    /**
     * Stack of the states of observers being dispatched. An observer added from inside one of
     * their callbacks is not raised past the top entry.
     */
    private ArrayList<State> parentStates = new ArrayList<>();

    public LifecycleRegistry(@NonNull LifecycleOwner provider) {
        lifecycleOwner = new WeakReference(provider);
        state = State.INITIALIZED;
    }

    public final void handleLifecycleEvent(@NonNull Event event) {
        setCurrentState(getStateAfter(event));
    }

    /**
     * A call made from a callback or from addObserver only records the new state. The outer sync
     * or addObserver picks it up.
     */
    public final void setCurrentState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (handlingEvent || addingDepth != 0) {
            newEventOccurred = true;
            return;
        }
        handlingEvent = true;
        sync();
        handlingEvent = false;
    }

    /**
     * An empty map counts as synced. Otherwise only the eldest and newest entries are compared,
     * and entries between them are taken to lie within that range.
     */
    private boolean isSynced() {
        if (observerMap.size == 0) {
            return true;
        }
        State eldest = observerMap.eldest.getValue().state;
        State newest = observerMap.newest.getValue().state;
        return eldest == newest && state == newest;
    }

    /**
     * Target is the lowest of the registry state, the state of the observer added just before this
     * one, and the innermost parent state. With the registry RESUMED and that previous observer
     * CREATED, the target is CREATED.
     */
    private State calculateTargetState(LifecycleAware observer) {
        Map.Entry<LifecycleAware, ObserverEntry> previous =
                observerMap.map.containsKey(observer)
                        ? observerMap.map.get(observer).previous
                        : null;
        State siblingState =
                previous != null ? previous.getValue().state : null;
        State parentState = !parentStates.isEmpty()
                ? parentStates.get(parentStates.size() - 1)
                : null;
        State minState = siblingState != null && siblingState.compareTo(state) < 0 ? siblingState : state;
        return parentState != null && parentState.compareTo(minState) < 0 ? parentState : minState;
    }

    @Override
    public final void addObserver(@NonNull LifecycleAware observer) {
        // New observers start at INITIALIZED, or at DESTROYED if the owner is already destroyed,
        // and are then stepped up.
        State initialState = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        final ObserverEntry statefulObserver = new ObserverEntry(observer, initialState);
        // Adding the same observer twice is ignored, and the existing entry keeps its state.
        ObserverEntry previous = observerMap.putIfAbsent(observer, statefulObserver);
        if (previous != null) {
            return;
        }
        LifecycleOwner lifecycleOwner = this.lifecycleOwner.get();
        if (lifecycleOwner == null) {
            return;
        }
        boolean isReentrance = addingDepth != 0 || handlingEvent;
        State targetState = calculateTargetState(observer);
        addingDepth++;
        // The containsKey check ends the loop if a callback removes this observer. The target is
        // recomputed because callbacks can change the state or the other observers.
        while ((statefulObserver.state.compareTo(targetState) < 0
                && observerMap.map.containsKey(observer))) {
            parentStates.add(statefulObserver.state);
            statefulObserver.dispatchEvent(lifecycleOwner, downEvent(statefulObserver.state));
            parentStates.remove(parentStates.size() - 1);
            targetState = calculateTargetState(observer);
        }
        if (!isReentrance) {
            // we do sync only on the top level.
            sync();
        }
        addingDepth--;
    }

    @Override
    public final void removeObserver(@NonNull LifecycleAware observer) {
        observerMap.remove(observer);
    }

    @Override
    @NonNull
    public final State getCurrentState() {
        return state;
    }

    /**
     * ON_STOP lands on CREATED and ON_PAUSE lands on STARTED, so the falling events reuse the
     * states of the rising ones.
     */
    static Lifecycle.State getStateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
        }
        throw new IllegalArgumentException("Unexpected event value " + event);
    }

    /**
     * Returns the event that lifts a state one step. DESTROYED gives ON_CREATE, like INITIALIZED.
     * RESUMED has no higher state and throws.
     */
    private static Event downEvent(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            case RESUMED:
                throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException("Unexpected state value " + state);
    }

    /**
     * Returns the event that lowers a state one step. INITIALIZED and DESTROYED have nothing below
     * them and throw.
     */
    private static Event upEvent(State state) {
        switch (state) {
            case INITIALIZED:
                throw new IllegalArgumentException();
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            case DESTROYED:
                throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException("Unexpected state value " + state);
    }

    /**
     * Raises observers in insertion order and stops as soon as a newer state arrives.
     */
    private void forwardPass(LifecycleOwner lifecycleOwner) {
        Iterator<Map.Entry<LifecycleAware, ObserverEntry>> ascendingIterator =
                observerMap.new AdditionsIterator((byte) 0);
        observerMap.iterators.put(ascendingIterator, Boolean.FALSE);
        while (ascendingIterator.hasNext() && !newEventOccurred) {
            Map.Entry<LifecycleAware, ObserverEntry> entry = ascendingIterator.next();
            ObserverEntry observer = entry.getValue();
            while ((observer.state.compareTo(state) < 0 && !newEventOccurred
                    && observerMap.map.containsKey(entry.getKey()))) {
                parentStates.add(observer.state);
                observer.dispatchEvent(lifecycleOwner, downEvent(observer.state));
                parentStates.remove(parentStates.size() - 1);
            }
        }
    }

    /**
     * Lowers observers in reverse insertion order, the opposite of forwardPass.
     */
    private void backwardPass(LifecycleOwner lifecycleOwner) {
        Iterator<Map.Entry<LifecycleAware, ObserverEntry>> descendingIterator =
                new IterableMap.DescendingIterator<>(observerMap.newest, observerMap.eldest);
        observerMap.iterators.put(descendingIterator, Boolean.FALSE);
        while (descendingIterator.hasNext() && !newEventOccurred) {
            Map.Entry<LifecycleAware, ObserverEntry> entry = descendingIterator.next();
            ObserverEntry observer = entry.getValue();
            while ((observer.state.compareTo(state) > 0 && !newEventOccurred
                    && observerMap.map.containsKey(entry.getKey()))) {
                Event event = upEvent(observer.state);
                // The state after the event is pushed, so an observer added during this callback
                // aims at the lowered state.
                parentStates.add(getStateAfter(event));
                observer.dispatchEvent(lifecycleOwner, event);
                parentStates.remove(parentStates.size() - 1);
            }
        }
    }

    private void sync() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner.get();
        if (lifecycleOwner == null) {
            return;
        }
        // Loops until synced. The forward pass is skipped when the backward pass was cut short by
        // a new state.
        while (!isSynced()) {
            newEventOccurred = false;
            // no need to check eldest for nullability, because isSynced does it for us.
            if (state.compareTo(observerMap.eldest.getValue().state) < 0) {
                backwardPass(lifecycleOwner);
            }
            Map.Entry<LifecycleAware, ObserverEntry> newest = observerMap.newest;
            if (!newEventOccurred && newest != null
                    && state.compareTo(newest.getValue().state) > 0) {
                forwardPass(lifecycleOwner);
            }
        }
        // Cleared so that the next setCurrentState starts without a stale flag.
        newEventOccurred = false;
    }

    /**
     * Pairs an observer with the last state dispatched to it.
     */
    public static final class ObserverEntry {
        Lifecycle.State state;
        private GenericLifecycleObserver observer;

        ObserverEntry(LifecycleAware observer, Lifecycle.State initialState) {
            this.observer = LifecycleObserverHelper.createLifecycleObserver(observer);
            this.state = initialState;
        }

        final void dispatchEvent(LifecycleOwner owner, Event event) {
            Lifecycle.State newState = getStateAfter(event);
            // During the callback the entry holds the lower of the old and new states. A lowering
            // shows at once, and a raising only after the callback returns.
            state = newState != null && newState.compareTo(state) < 0 ? newState : state;
            observer.onStateChanged(owner, event);
            state = newState;
        }

        /**
         * Returns the locality of the first geocoder match when its country code is BE. Returns ""
         * for a null location, no match, another country or an IOException.
         */
        public static String getCityFromLocation(Context context, Location location) {
            if (location != null) {
                Geocoder gcd = new Geocoder(context);
                List<Address> addresses;
                String city;
                try {
                    addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (!addresses.isEmpty() && addresses.get(0).getCountryCode().equalsIgnoreCase("BE")) {
                        city = addresses.get(0).getLocality();
                        return city;
                    }
                } catch (IOException e) {
                }
            }
            return "";
        }

        /**
         * Returns the first match for the name only if its country code is BE. Returns null
         * otherwise, and any exception also gives null.
         */
        public static Address getAddressFromName(Context context, String city) {
            Geocoder gcd = new Geocoder(context);
            List<Address> addresses;
            Address retAddress = null;
            try {
                addresses = gcd.getFromLocationName(city, 1);
                if (!addresses.isEmpty() && addresses.get(0).getCountryCode().equalsIgnoreCase("BE")) {
                    retAddress = addresses.get(0);
                }
            } catch (Exception e) {
            }
            return retAddress;
        }
    }
}
