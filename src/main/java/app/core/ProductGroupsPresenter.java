package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ProductGroupsPresenter implements FirstTimeContract.Presenter {

    public static final class ProductGroupsContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider/product_groups");
    }

    private final FirstTimeContract.View2 view;
    private final SyncController controller;

    public ProductGroupsPresenter(FirstTimeContract.View2 view, SyncController controller) {
        KotlinIntrinsics.checkParameterIsNotNull(view, "view");
        KotlinIntrinsics.checkParameterIsNotNull(controller, "controller");
        this.view = view;
        this.controller = controller;
    }

    @Override
    public final void onDataReady() {
        // Loading is shown while not visible, whatever the enabled state. Once visible, enabled
        // decides between content and the disabled message.
        if (controller.isVisible()) {
            if (controller.isEnabled()) {
                view.showContent();
            } else {
                view.showDisabledMessage();
            }
        } else {
            view.showLoading();
        }
    }
}
