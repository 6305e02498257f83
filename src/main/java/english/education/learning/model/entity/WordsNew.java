package english.education.learning.model.entity;

/**
 * A new word of a lesson: the word and its meaning, shown in the reader's new-words popup.
 */
public class WordsNew {
    String title, description, image;

    public WordsNew(String title, String description, String image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
