package english.education.learning.model.entity;

/**
 * The single-row counters of videos and lessons opened, kept in the hits table.
 */
public class Hits {
    int id, video, post;

    public Hits() {
    }

    public Hits(int id, int video, int post) {
        this.id = id;
        this.video = video;
        this.post = post;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }
}
