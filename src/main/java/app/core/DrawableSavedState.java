package app.core;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Holds one decoder state array per drawable slot. A slot whose drawable isn't animated stays
 * null.
 */
public final class DrawableSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<DrawableSavedState> CREATOR;
    private long[][] states;

    static {
        CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel source) {
                return new DrawableSavedState(source, (byte) 0);
            }

            @Override
            public final Object[] newArray(int size) {
                return new DrawableSavedState[size];
            }
        };
    }

    DrawableSavedState(Parcel source, byte unused) {
        this(source);
    }

    public DrawableSavedState(Parcelable superState, Drawable... drawables) {
        super(superState);
        this.states = new long[2][];
        // Only the first two drawables are read. Passing fewer than two throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 2; i++) {
            Drawable drawable = drawables[i];
            if (drawable instanceof AnimatedDrawable) {
                this.states[i] = ((AnimatedDrawable) drawable).decoder.saveState();
            } else {
                this.states[i] = null;
            }
        }
    }

    private DrawableSavedState(Parcel source) {
        super(source);
        // Reads the count and then each array, in the order writeToParcel writes them.
        this.states = new long[source.readInt()][];
        int i = 0;
        while (i < this.states.length) {
            this.states[i] = source.createLongArray();
            ++i;
        }
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The length goes first so the parcel constructor can size the array. Null entries
        // round-trip as null arrays.
        dest.writeInt(this.states.length);
        for (long[] state : this.states) {
            dest.writeLongArray(state);
        }
    }

    public final void resetDrawable(Drawable drawable, int index) {
        if (this.states[index] != null && drawable instanceof AnimatedDrawable) {
            AnimatedDrawable animatedDrawable = (AnimatedDrawable) drawable;
            animatedDrawable.decoder.restoreState(this.states[index], animatedDrawable.frameBuffer);
            // A zero frame time and a message at time 0, which is already past, show the restored
            // frame at once.
            animatedDrawable.nextFrameTime = 0;
            animatedDrawable.handler.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
