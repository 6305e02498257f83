package english.education.learning.model.entity;

/**
 * Another app of the list from the server: its name, icon path (joined to the media host) and
 * store link.
 */
public class MoreApp {
    String name, image, link;

    public MoreApp(String name, String image, String link) {
        this.name = name;
        this.image = image;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
