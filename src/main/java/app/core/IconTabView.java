package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The account tab's view: its icon and the badge shown while the user's e-mail is not verified.
 */
public class IconTabView extends FrameLayout {
    private final ImageView iconView;
    /** Hidden at first; McdoMainActivity shows it for a registered, unverified user. */
    public final View badgeView;

    public IconTabView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_icon_tab, this, true);
        iconView = findViewById(R.id.tab_icon);
        badgeView = findViewById(R.id.tab_badge);
    }

    /** Tints the icon, keeping its shape, as the other tabs' icons are tinted. */
    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
