package app.core;

/**
 * Serves the gifts table on the single URI "gifts"; callers pick rows with their own selection
 * (for example "id = ?").
 */
public class GiftContentProvider extends TableContentProvider {

    public GiftContentProvider() {
        super(SlotMachineSharedPrefs.GiftColumns.contentUri, "gift", false);
    }
}
