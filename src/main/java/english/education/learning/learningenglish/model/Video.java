package english.education.learning.learningenglish.model;

import java.io.Serializable;

/**
 * A video of the list from the server. Serializable, since it is passed to the full-screen player
 * in an extra. image is a path on the media host, video a full URL, duration in seconds.
 */
public class Video implements Serializable {
    int id;
    String title, image, video;
    int duration, hits, like;
    String published_at;

    public Video(int id, String title, String image, String video, int duration, int hits, int like, String published_at) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.video = video;
        this.duration = duration;
        this.hits = hits;
        this.like = like;
        this.published_at = published_at;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public int getDuration() {
        return duration;
    }

    public int getHits() {
        return hits;
    }

    public int getLike() {
        return like;
    }

    public String getPublished_at() {
        return published_at;
    }
}
