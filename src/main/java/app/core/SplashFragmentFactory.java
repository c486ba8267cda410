/*
 * Splash content reaches the screen through the fragment's argument bundle. createFragment copies
 * five fields of a splash into a Bundle under fixed keys and attaches it to a new SplashFragment.
 * The fragment reads the same keys back in onCreateView to fill its views. The image is loaded
 * with Picasso only when an image URL is present, and the tap listener is set only when a url is
 * present. The key strings must match in both places, or the field reads back as null.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Splash;

import com.squareup.picasso.Picasso;

/**
 * Builds the page of one splash.
 */
public final class SplashFragmentFactory {

    /**
     * Only static members, so no instances are made.
     */
    private SplashFragmentFactory() {
    }

    /**
     * The splash must be non-null. Its null fields are simply stored as null strings.
     */
    public static Fragment createFragment(Splash splash) {
        Bundle args = new Bundle();
        args.putString("title", splash.getTitle());
        args.putString("description", splash.getDescription());
        args.putString("imageUrl", splash.getImageUrl());
        args.putString("coupon", splash.getCoupon());
        args.putString("url", splash.getUrl());
        // Passing the values as arguments lets the system rebuild the page with the same content
        // when it recreates the fragment.
        Fragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A splash page: its image, title, description and coupon; with a url, a tap on the image opens
     * it in the browser.
     */
    public static final class SplashFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_splash, container, false);
            // Declared final so the click listener below can capture it. The bundle is the one
            // createFragment set.
            final Bundle args = getArguments();
            ((TextView) view.findViewById(R.id.splash_title)).setText(args.getString("title"));
            ((TextView) view.findViewById(R.id.splash_description)).setText(args.getString("description"));
            ((TextView) view.findViewById(R.id.splash_coupon)).setText(args.getString("coupon"));
            ImageView image = view.findViewById(R.id.splash_image);
            // TextUtils.isEmpty treats null and "" alike. In both cases no load starts and the
            // image view keeps its layout content.
            if (!TextUtils.isEmpty(args.getString("imageUrl"))) {
                Picasso.with(getContext()).load(args.getString("imageUrl")).into(image);
            }
            // Without a url no listener is set, so a tap on the image does nothing.
            if (!TextUtils.isEmpty(args.getString("url"))) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The url is read from the bundle at tap time and opened with ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url"))));
                    }
                });
            }
            return view;
        }
    }
}
