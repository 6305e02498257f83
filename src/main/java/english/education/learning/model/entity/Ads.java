/*
 * Holds four integer settings with plain getters and setters and no logic of its own; because it
 * implements Serializable, an instance can be put into an Intent extra or a Bundle.
 */
package english.education.learning.model.entity;

import java.io.Serializable;

public class Ads implements Serializable {
    /**
     * Package-private fields, so classes in the same package can read them without the getters;
     * all four default to 0 with the empty constructor.
     */
    int id,open_app,open_video,open_banner_footer;

    public Ads() {
    }

    public Ads(int id, int open_app, int open_video, int open_banner_footer) {
        this.id = id;
        this.open_app = open_app;
        this.open_video = open_video;
        this.open_banner_footer = open_banner_footer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOpen_app() {
        return open_app;
    }

    public void setOpen_app(int open_app) {
        this.open_app = open_app;
    }

    public int getOpen_video() {
        return open_video;
    }

    public void setOpen_video(int open_video) {
        this.open_video = open_video;
    }

    public int getOpen_banner_footer() {
        return open_banner_footer;
    }

    public void setOpen_banner_footer(int open_banner_footer) {
        this.open_banner_footer = open_banner_footer;
    }
}
