package app.core;

/**
 * Serves the texts table: "texts" for queries and inserts, "texts/#" to update or delete one row
 * by id.
 */
public class TextsContentProvider extends TableContentProvider {

    public TextsContentProvider() {
        super(TextContract.Texts.CONTENT_URI, "text", true);
    }
}
