package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The error line of BaseActivity screens; a tap on it goes to its OnErrorClickListener, if one is set.
 */
public class ErrorClickHandler extends TextView implements View.OnClickListener {
    private OnErrorClickListener listener;

    public ErrorClickHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onErrorClick();
        }
    }

    public interface OnErrorClickListener {
        void onErrorClick();
    }
}
