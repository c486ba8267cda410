package be.ralnotra.mcdo.model;

/** One tutorial page: its id (kept in the seen list), title, text and picture. */
public class TutorialItem {

    private final int id;
    private final String title;
    private final String description;
    private final int resId;

    /** seen is false for every page built so far; only the seen-ids list is kept. */
    public TutorialItem(int id, String title, String description, int resId, boolean seen) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The drawable resource of the picture. */
    public int getResId() {
        return resId;
    }
}
