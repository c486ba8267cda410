package be.ralnotra.mcdo.model;

/**
 * The user's loyalty card as stored on the device: its score, when the score expires (in seconds)
 * and the template it follows.
 */
public class FidelityCard {

    private int id;
    private int score;
    private long scoreExpirationDate;
    private FidelityCardTemplate template;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreExpirationDate(long scoreExpirationDate) {
        this.scoreExpirationDate = scoreExpirationDate;
    }

    public FidelityCardTemplate getTemplate() {
        return template;
    }

    public void setTemplate(FidelityCardTemplate template) {
        this.template = template;
    }
}
