/*
 * Wraps one FidelityData, read from the JSON key data, in a final field with no setter. The
 * one-argument constructor rejects null. The no-argument constructor supplies an empty
 * FidelityData, so both constructors leave the field non-null. It also defines status 200 and an
 * empty Companion singleton.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.FidelityData;

import com.google.gson.annotations.SerializedName;

import app.core.SupportUtils;
import kotlin.jvm.internal.Intrinsics;

public final class GetFidelityDataResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;

    public static final Companion Companion = new Companion(null);

    @SerializedName("data")
    private final FidelityData fidelityData;

    public GetFidelityDataResponse(FidelityData fidelityData) {
        super();
        // Throws right away if fidelityData is null, before the field is assigned.
        Intrinsics.checkParameterIsNotNull(fidelityData, "fidelityData");

        this.fidelityData = fidelityData;
    }

    /** Lets AbstractWebService build the response of an HTTP 409, which has no body. */
    public GetFidelityDataResponse() {
        // A new, empty FidelityData passes the null check in the main constructor.
        this(new FidelityData());
    }

    public final FidelityData getFidelityData() {
        return this.fidelityData;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(SupportUtils $constructor_marker) {
            this();
        }
    }
}
