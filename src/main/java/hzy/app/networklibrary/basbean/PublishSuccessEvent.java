/*
 * A plain value object pairing a string event type with an int entry type; the two constants below
 * give the named entry-type codes.
 */
package hzy.app.networklibrary.basbean;

public class PublishSuccessEvent {

    /**
     * Distinct ints 1 and 2; setEntryType does not restrict entryType to them, and an unset
     * entryType is 0.
     */
    public static final int ENTRY_TYPE_FABU_YAOYUE = 1;
    public static final int ENTRY_TYPE_FABU_ZHENGGAO = 2;

    private String eventType;
    private int entryType;

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

}
