/*
 * The three kinds a peer's channel can be sorted into for filtering.
 */
package unnamed;

/** The kind of a peer's channel, by PeerPlayerActivity.classifyChannel. */
public enum ChannelType {
    LIVE, VOD, SERIES
}
