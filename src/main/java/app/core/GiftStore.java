package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import be.ralnotra.mcdo.model.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gifts in the gifts table (GiftContentProvider, SlotMachineSharedPrefs.GiftColumns). A gift's
 * promotion is kept with the other promotions (EntityStore), where the gift screens look it up.
 */
public final class GiftStore {

    private static final String[] columns = {"id", "promotionId", "expirationTimestamp", "giftGivingUserName", "used"};

    public final ContentResolver resolver;
    private final MainApplication app;

    public GiftStore(Context context) {
        this.app = (MainApplication) context;
        this.resolver = context.getContentResolver();
    }

    /** The stored gift with this id, or null. */
    public Gift getGift(int id) {
        Cursor c = resolver.query(SlotMachineSharedPrefs.GiftColumns.contentUri, columns, "id = ?", new String[]{String.valueOf(id)}, null);
        Gift gift = null;
        if (c.moveToFirst()) {
            gift = new Gift(c.getInt(0), app.cacheManager.getPromotion(c.getInt(1)), c.getString(3), c.getLong(2), c.getInt(4) != 0);
        }
        c.close();
        return gift;
    }

    /** The gifts not used yet. */
    public List<Gift> getGifts() {
        Cursor c = resolver.query(SlotMachineSharedPrefs.GiftColumns.contentUri, columns, "used = ?", new String[]{"0"}, null);
        List<Gift> gifts = new ArrayList<>();
        while (c.moveToNext()) {
            gifts.add(new Gift(c.getInt(0), app.cacheManager.getPromotion(c.getInt(1)), c.getString(3), c.getLong(2), false));
        }
        c.close();
        return gifts;
    }

    /** Stores a new gift (its id must not be stored yet) and its promotion. */
    public void addGift(Gift gift) {
        if (gift.getPromotion() != null) {
            app.cacheManager.savePromotion(gift.getPromotion());
        }
        ContentValues values = new ContentValues();
        values.put("id", gift.getId());
        values.put("promotionId", gift.getPromotion() != null ? gift.getPromotion().getId() : 0);
        values.put("expirationTimestamp", gift.getExpirationTimestamp());
        values.put("giftGivingUserName", gift.getGivingUserName());
        values.put("used", gift.isUsed() ? 1 : 0);
        resolver.insert(SlotMachineSharedPrefs.GiftColumns.contentUri, values);
    }

    public void saveGifts(List<Gift> gifts) {
        for (Gift gift : gifts) {
            addGift(gift);
        }
    }
}
