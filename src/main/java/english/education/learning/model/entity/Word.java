/*
 * Carries one word row from any of three tables. It is Serializable because screens pass it whole
 * as an Intent extra; the picture screen reads it under "WORD". Only id has a setter, so the other
 * fields are fixed once constructed.
 */
package english.education.learning.model.entity;

import java.io.Serializable;

/**
 * A dictionary word (english/se tables) or an Oxford word (word table).
 */
public class Word implements Serializable {
    int id, status;
    String word, mpa, type, entries, spelling, mp3, content, pronunciation;

    /**
     * Leaves every String null and both ints 0.
     */
    public Word() {
    }

    /**
     * status is the last argument, after eight Strings that must keep this order.
     */
    public Word(int id, String word, String mpa, String type, String entries, String spelling, String mp3,
                String content, String pronunciation, int status) {
        this.id = id;
        this.word = word;
        this.mpa = mpa;
        this.type = type;
        this.entries = entries;
        this.spelling = spelling;
        this.mp3 = mp3;
        this.content = content;
        this.pronunciation = pronunciation;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public String getMpa() {
        return mpa;
    }

    public String getType() {
        return type;
    }

    public String getSpelling() {
        return spelling;
    }

    public String getMp3() {
        return mp3;
    }

    public String getPronunciation() {
        return pronunciation;
    }
}
