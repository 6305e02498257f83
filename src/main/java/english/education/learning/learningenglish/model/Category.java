package english.education.learning.learningenglish.model;

/**
 * A video category: the code sent to the server and the title shown.
 */
public class Category {
    String code, title;

    public Category(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
