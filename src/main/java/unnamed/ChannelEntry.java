/*
 * Immutable holder of a channel's id, display name and category, all set once in the constructor.
 */
package unnamed;

/** One entry of XROM's channel grid. */
public final class ChannelEntry {
    public final String id;
    public final String name;
    public final String category;

    public ChannelEntry(String id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }
}
