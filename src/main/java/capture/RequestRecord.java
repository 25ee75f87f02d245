package capture;

/** A capture request in flight. */
public class RequestRecord {
    public int id;

    public RequestRecord(int id) {
        this.id = id;
    }
}
