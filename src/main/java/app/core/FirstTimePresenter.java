/*
 * onDataReady reads the registered and verified flags from SlotMachineModel and tells the view
 * which single step to show. The view and model are fixed at construction and are never null. The
 * class also nests the product groups provider's URI contract.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

import kotlin.jvm.internal.Intrinsics;

public final class FirstTimePresenter implements FirstTimeContract.Presenter {

    /**
     * Content URI of the product groups provider, with the _ID and _COUNT names inherited from
     * BaseColumns.
     */
    public static final class ProductGroupsContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider/product_groups");
    }

    private final FirstTimeContract.View view;
    private final SlotMachineModel controller;

    public FirstTimePresenter(FirstTimeContract.View view, SlotMachineModel controller) {
        // Kotlin's check throws at construction if either argument is null, naming that parameter.
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(controller, "controller");
        this.view = view;
        this.controller = controller;
    }

    @Override
    public final void onDataReady() {
        // Registering is asked while not registered, whatever the verified state.
        // Once registered, verified decides between the rules and the verify step.
        if (controller.isRegistered()) {
            if (controller.isVerified()) {
                view.showRulesView();
            } else {
                view.showVerifyView();
            }
        } else {
            view.showRegisterView();
        }
    }
}
