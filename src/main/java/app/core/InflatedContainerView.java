package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds template_layout: inflateRootView attaches it to this view, and its list is the content view.
 */
public class InflatedContainerView extends TemplateFrameLayout {

    public InflatedContainerView(Context context) {
        super(context);
    }

    public InflatedContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InflatedContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final View inflateRootView() {
        return inflate(getContext(), R.layout.template_layout, this);
    }

    @Override
    public final View createContentView() {
        // The content view is the child with id container inside the template inflateRootView attached.
        return findViewById(R.id.container);
    }
}
