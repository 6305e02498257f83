/*
 * Holds one lesson row as plain fields set once by the constructor and read only through getters.
 * It is Serializable so a whole list of lessons can be put in an Intent bundle, which is how the
 * reader receives them in the tests: an ArrayList under "objects" plus an "index".
 */
package english.education.learning.model.entity;

import java.io.Serializable;

/**
 * One lesson of the learning table; audio may be null, words is "" or a JSON array of
 * {"word","content"}, duration is in seconds and status 1 marks a completed lesson.
 */
public class Learning implements Serializable {
    /**
     * duration is the value the reader's remaining-time label counts down from.
     */
    int id, level, duration, status;
    String title, code, description, image, audio, video, words, content, published_at;

    /**
     * Parameters do not follow the field order: level comes after code, and duration and status
     * come last. Many are Strings, so a swapped pair still compiles.
     */
    public Learning(int id, String title, String code, int level, String description, String image, String audio,
                    String video, String words, String content, String published_at, int duration, int status) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.level = level;
        this.description = description;
        this.image = image;
        this.audio = audio;
        this.video = video;
        this.words = words;
        this.content = content;
        this.published_at = published_at;
        this.duration = duration;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }

    public String getWords() {
        return words;
    }

    public String getContent() {
        return content;
    }

    public String getPublished_at() {
        return published_at;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }
}
