/*
 * Holds the credit count for one campaign, filled from JSON through Gson's field names and passed
 * between Android components as a Parcelable.
 */
package be.ralnotra.mcdo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CampaignScanCredits(
    @SerializedName("campaignId") val campaignId: Int,
    @SerializedName("credits") val credits: Int
) : Parcelable {
    /**
     * Reads campaignId and then credits, the order writeToParcel writes them; changing only one
     * side silently swaps the two values.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(campaignId)
        writeInt(credits)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CampaignScanCredits> = object : Parcelable.Creator<CampaignScanCredits> {
            override fun createFromParcel(source: Parcel): CampaignScanCredits = CampaignScanCredits(source)
            override fun newArray(size: Int): Array<CampaignScanCredits?> = arrayOfNulls(size)
        }
    }
}
