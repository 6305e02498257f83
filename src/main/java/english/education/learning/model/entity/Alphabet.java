package english.education.learning.model.entity;

/**
 * A row of the alphabet table, word decoded.
 */
public class Alphabet {
    int id;
    String word, type, pronunciation;

    public Alphabet(int id, String word, String type, String pronunciation) {
        this.id = id;
        this.word = word;
        this.type = type;
        this.pronunciation = pronunciation;
    }

    public String getWord() {
        return word;
    }
}
