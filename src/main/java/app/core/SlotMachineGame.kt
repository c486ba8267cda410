/*
 * Runs one slot machine play for a campaign: it records the play locally, takes its cost, sends
 * the participation to the server and maps the returned status code to a PlayResult. The played
 * flags and the deduction happen before the network call and stay in place whatever it returns.
 * Play flags come from SlotMachineSharedPrefs, points from the fidelity card, and credits from the
 * application bridge keyed by campaign id.
 */
package app.core

import android.content.ContentValues
import android.support.annotation.WorkerThread
import app.core.PlayResult.PlayOutcome
import be.ralnotra.mcdo.model.Gift

class SlotMachineGame(private val campaignId: Int) : SlotMachineModel {
    /**
     * Both collaborators are built on first access and then reused by this game instance.
     */
    private val preferences: SlotMachinePrefs by lazy { SlotMachineSharedPrefs() }
    private val api: PageLoader by lazy { SlotMachineParticipateClient() }

    override fun isOnline(): Boolean = NetworkUtils.isNetworkAvailable(MainApplication.getInstance())
    override fun isRegistered(): Boolean = MainApplication.getInstance().isRegistered
    override fun isVerified(): Boolean = MainApplication.getInstance().isVerified
    override fun hasPlayed(): Boolean = preferences.hasPlayed()
    override fun hasPlayedForPoints(): Boolean = preferences.hasPlayedForPoints()

    private fun markPlayed(source: ParticipationType) {
        preferences.markPlayed()
        // Every play sets the played flag; only points plays also set the points flag that hasPlayedForPoints
        // reads.
        if (source == ParticipationType.POINTS) preferences.markPlayedForPoints()
    }

    /**
     * With no loaded card the score counts as 0, so canPlayForPoints is then false.
     */
    override fun getPoints(): Int = MainApplication.getInstance().fidelityCardService.card?.score ?: 0
    override fun getCredits(): Int = MainApplication.getInstance().bridge.getCredits(campaignId)
    /**
     * Playing for points needs at least 10, the cost that play deducts.
     */
    override suspend fun canPlayForPoints(): Boolean = getPoints() >= 10
    override suspend fun hasCredits(): Boolean = MainApplication.getInstance().bridge.getCredits(campaignId) > 0

    @WorkerThread
    override suspend fun play(source: ParticipationType, timestamp: Int): PlayResult {
        Analytics.sendEvent(MainApplication.getInstance(), "slotmachineGame", "didParticipate", source.name)
        markPlayed(source)

        val slot = campaignId

        // A game costs 10 points (never below zero) or one credit
        when(source) {
            ParticipationType.POINTS -> MainApplication.getInstance().run {
                fidelityCardService.card?.run {
                    // A score of 7 gives -3, clamped to 0; the new score is written through the
                    // content resolver to the card row matching this card's id.
                    val newScore = (score - 10).let { if (it < 0) 0 else it }
                    val cardValues = ContentValues()
                    cardValues.put("score", newScore)
                    fidelityCardService.resolver.update(FidelityContract.FidelityCards.CONTENT_URI, cardValues, "id = ?", arrayOf(id.toString()))
                }
            }
            ParticipationType.CREDITS -> MainApplication.getInstance().run {
                // A stored count of 3 becomes 2, saved back under the campaign id.
                bridge.setCredits(slot, bridge.getCredits(slot) - 1)
            }
            else -> Unit
        }

        // A thrown exception and a null response both end in ERROR.
        val result = try { api.participate(source, timestamp, campaignId) } catch (e: Exception) { null }
        if (result === null) return PlayResult(PlayOutcome.ERROR)

        // Only 201, 202 and 203 send an outcome event; other codes send none.
        when (result.status) {
            201 -> Analytics.sendEvent(MainApplication.getInstance(), "slotmachineGame", "didLose", null)
            202 -> Analytics.sendEvent(MainApplication.getInstance(), "slotmachineGame", "didWon", null)
            203 -> Analytics.sendEvent(MainApplication.getInstance(), "slotmachineGame", "didWonGold", null)
        }

        // Gifts are stored whenever the response carries them, whatever the status. A 411 without
        // gifts sets the played flag again through FREE, which leaves the points flag untouched.
        if (result.hasGifts()) {
            val gifts = result.gifts
            if (gifts != null)
                awardGifts(gifts)
        } else if (result.status == 411) {
            markPlayed(ParticipationType.FREE)
        }

        // Only the two win codes pass the gifts on, and any status not listed here becomes ERROR.
        return when (result.status) {
            201 -> PlayResult(PlayOutcome.LOST)
            202 -> PlayResult(PlayOutcome.WON_BIGMAC, result.gifts)
            203 -> PlayResult(PlayOutcome.WON_GOLDBIGMAC, result.gifts)
            410 -> PlayResult(PlayOutcome.UNVERIFIED)
            411 -> PlayResult(PlayOutcome.ERROR_ALREADY_PLAYED_FREE)
            412 -> PlayResult(PlayOutcome.ERROR_NOT_ENOUGH_POINTS)
            413 -> PlayResult(PlayOutcome.ERROR_NOT_ENOUGH_CREDITS)
            else -> PlayResult(PlayOutcome.ERROR)
        }
    }

    /**
     * Equality and hash both use text and flag; the hash is the text's hash times 31, plus 1 when
     * flag is set, so null text with flag true hashes to 1.
     */
    class AdvertisingInfo {
        @JvmField var text: String? = null
        @JvmField var flag: Boolean = false

        private constructor()

        constructor(text: String?, flag: Boolean) {
            this.text = text
            this.flag = flag
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as AdvertisingInfo
            if (flag != other.flag) return false
            if (text != other.text) return false
            return true
        }

        override fun hashCode(): Int = (text?.hashCode() ?: 0) * 31 + (if (flag) 1 else 0)
    }

    /**
     * Each gift is added to the application's gift store in array order.
     */
    private fun awardGifts(gifts: Array<Gift>) {
        gifts.forEach { MainApplication.getInstance().giftStore.addGift(it) }
    }

}
