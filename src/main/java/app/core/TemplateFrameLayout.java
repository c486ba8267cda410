/*
 * Base layout whose three constructors run the same setup. Each one inflates the root view,
 * creates the content view, then finds the container, empty and progress views by id in that root.
 * Subclasses supply both views through the two abstract methods.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class TemplateFrameLayout extends FrameLayout {


    public TemplateFrameLayout(final Context context) {
        super(context);
        // inflateRootView and createContentView run inside this constructor, before any subclass
        // field initialisers, so their implementations cannot rely on subclass fields.
        final View view = inflateRootView();
        contentView = createContentView();
        // A missing id leaves the field null, and a view of another type under the container id
        // throws ClassCastException.
        container = (LinearLayout) view.findViewById(R.id.page_template_container);
        emptyView = view.findViewById(R.id.template_empty);
        progressView = view.findViewById(R.id.template_progress);
    }

    public TemplateFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final View view = inflateRootView();
        contentView = createContentView();
        container = (LinearLayout) view.findViewById(R.id.page_template_container);
        emptyView = view.findViewById(R.id.template_empty);
        progressView = view.findViewById(R.id.template_progress);
    }

    public TemplateFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View view = inflateRootView();
        contentView = createContentView();
        container = (LinearLayout) view.findViewById(R.id.page_template_container);
        emptyView = view.findViewById(R.id.template_empty);
        progressView = view.findViewById(R.id.template_progress);
    }

    public abstract View createContentView();

    public abstract View inflateRootView();

    public LinearLayout container;
    public View contentView;
    /** Shown in place of the list when it has nothing to show. */
    public View emptyView;
    /** Shown while the list's data is being fetched. */
    public View progressView;

}
