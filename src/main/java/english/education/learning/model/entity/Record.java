/*
 * Carries one voice record row. duration and created have getters only, while id, name, path and
 * status can be changed after construction. The tests store status 1 for a record saved under a
 * name and 0 for unsaved ones, whose files the records screen deletes when it opens.
 */
package english.education.learning.model.entity;

/**
 * A saved voice record; created is written as "mm:HH yyyy/MM/dd".
 */
public class Record {
    int id, status;
    String name, path, duration, created;

    /**
     * duration comes before status here, and created is last.
     */
    public Record(int id, String name, String path, String duration, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }
}
