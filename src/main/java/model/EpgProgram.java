package model;

/**
 * One EPG programme; start and stop as stored ("yyyyMMddHHmmss Z").
 */
public class EpgProgram {

    public String start;
    public String stop;
    public String title;
    public String description;

    public EpgProgram(String start, String stop, String title, String description) {
        this.start = start;
        this.stop = stop;
        this.title = title;
        this.description = description;
    }
}
