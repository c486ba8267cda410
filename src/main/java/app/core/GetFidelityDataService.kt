/*
 * Fetches the user's fidelity data from the backend, stores what it returns and reports the
 * outcome to local broadcast receivers. Each intent runs one request, stamped with the current
 * time in seconds. A 200 response updates the score, replaces the stored gifts, stores the
 * campaign scan credits, saves the points expiry date and schedules alerts for it. It then sends
 * two broadcasts: one with the credits, then one with any new reasons. Every broadcast uses the
 * same action, so receivers tell an error (409 or 400) from a success by its extras.
 */
package app.core

import android.app.IntentService
import android.content.ContentValues
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import app.core.MainApplication
import be.ralnotra.mcdo.model.FidelityGift
import be.ralnotra.mcdo.model.Gift
import be.ralnotra.mcdo.model.Reason
import be.ralnotra.mcdo.ws.model.response.GetFidelityDataResponse
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.Calendar
import java.util.Scanner

class GetFidelityDataService : IntentService("GetFidelityDataIntentService") {
    private lateinit var app: MainApplication
    /**
     * Resolved from the application singleton on first use, not when the service is created.
     */
    private val campaignService by lazy { MainApplication.getInstance().bridge }
    private val fidelityCardService by lazy { MainApplication.getInstance().fidelityCardService }
    private val giftService by lazy { MainApplication.getInstance().giftStore }

    override fun onHandleIntent(intent: Intent?) {
        // Set on every intent; it must come before the fetch below, because the lateinit field is
        // read there.
        app = applicationContext as MainApplication
        val now = Calendar.getInstance()
        var response: GetFidelityDataResponse? = null

        try {
            response = app.fidelityService.getFidelityData(now.timeInMillis / 1000)
        } catch (e: IOException) {
            // Network and parse failures are logged and swallowed; response stays null, so the
            // caller gets the generic 400 broadcast.
            Crashlytics.logException(e)
        } catch (e: JsonSyntaxException) {
            Crashlytics.logException(e)
        }

        if (response != null) {

            // The flag is nullable, so a missing value counts as not conflicting and falls through
            // to the status check.
            if (response.isConflictingTime == true) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent("be.ralnotra.mcdo.intentservice.GetFidelityDataIntentService")
                        .putExtra("extra_error_code", 409)
                )
                return
            } else if (response.status == 200) {
                val points = response.fidelityData.getUserPoints()
                fidelityCardService.updateScore(points)

                val receivedReasons = response.fidelityData.getFidelityPoints()
                val newReasons = receivedReasons
                        .map { Reason(it.reasonImageId, it.reasonMessage, it.crmIdentifier) }
                        .toList()

                // Gift reasons must be taken from the local store before it is rewritten;
                // syncGiftReasons handles that order itself.
                val giftsReasons = syncGiftReasons(response.fidelityData.getFidelityGifts())

                val campaignScanCreditsList = response.fidelityData.getCampaignScanCreditsList()
                campaignService.setCampaignScanCredits(campaignScanCreditsList)

                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent("be.ralnotra.mcdo.intentservice.GetFidelityDataIntentService")
                        .putParcelableArrayListExtra("extra_credits", ArrayList(campaignScanCreditsList))
                )

                val expirationTimestamp = response.fidelityData.getPointsExpirationTimestamp()
                // A zero timestamp means there is no expiry to record, so the card row and the
                // alerts are left unchanged.
                if (expirationTimestamp != 0L) {
                    val card = fidelityCardService.card
                    // Without a stored card there is no row to update, so alert scheduling is
                    // skipped as well.
                    if (card != null) {
                        val cardValues = ContentValues()
                        cardValues.put("scoreExpirationDate", expirationTimestamp)

                        fidelityCardService.resolver.update(
                            FidelityContract.FidelityCards.CONTENT_URI,
                            cardValues,
                            "id = ?",
                            arrayOf(card.id.toString())
                        )

                        FidelityCardManager.scheduleExpiryAlerts(fidelityCardService.owner, expirationTimestamp)
                    }
                }

                val broadcastReasons = newReasons + giftsReasons
                // Send broadcast that Collect or Gift reasons were retrieved with this call
                val intent = Intent("be.ralnotra.mcdo.intentservice.GetFidelityDataIntentService")
                // When there are no reasons the extra is left out instead of sent empty, so
                // receivers should test for its absence.
                if(!broadcastReasons.isEmpty()) {
                    intent.putParcelableArrayListExtra("extra_reasons", ArrayList(broadcastReasons))
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                return
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent("be.ralnotra.mcdo.intentservice.GetFidelityDataIntentService")
                        .putExtra("extra_error_code", 400)
                )
                return
            }
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("be.ralnotra.mcdo.intentservice.GetFidelityDataIntentService")
                .putExtra("extra_error_code", 400))
            return
        }
    }

    /**
     * Returns a reason only for a gift that has a message and is not stored yet. Example: the
     * backend sends A (already stored) and B (new, with message), so only B yields a reason. The
     * filter must run before the delete below, or every gift would look new.
     */
    private fun syncGiftReasons(gifts: List<FidelityGift>): List<Reason> {
        val newGifts = gifts.filter { it.reasonMessage != null && giftService.getGift(it.giftId) == null }
        val newReasons = newGifts
            .map { Reason(it.reasonImageId, it.reasonMessage, null) }
            .toList()

        // Clears every stored gift, so the store ends up holding exactly the backend list, each
        // gift saved with the false flag.
        giftService.resolver.delete(SlotMachineSharedPrefs.GiftColumns.contentUri, null, null)

        val newBackendGifts = gifts
            .map { Gift(it.giftId, it.promotion, it.givingUserName, it.expirationTimestamp, false) }
            .toList()

        giftService.saveGifts(newBackendGifts)
        return newReasons
    }

    class VersionedPayload {
        var name: String? = null

        var url: String? = null
        var version: String? = null
        var data: String? = null

        private constructor() {}

        constructor(url: String?, data: String?, version: String?) {
            this.url = url
            this.data = data
            this.version = version
        }

        /**
         * Reads "key=value" lines; other lines are ignored, and a repeated key keeps its last
         * value. Example: "url= a \nversion=2" gives url "a", version "2" and data null. name is
         * never set here.
         */
        constructor(content: CharArray) {
            val scanner = Scanner(String(content))
            while (scanner.hasNextLine()) {
                val currentLine = scanner.nextLine()

                if (currentLine.startsWith("url=")) {
                    // The trim predicate also strips control characters, not only spaces.
                    url = currentLine.substring(4).trim { it <= ' ' }
                } else if (currentLine.startsWith("version=")) {
                    version = currentLine.substring(8).trim { it <= ' ' }
                } else if (currentLine.startsWith("data=")) {
                    data = currentLine.substring(5).trim { it <= ' ' }
                }
            }
            scanner.close()
        }
    }
}
