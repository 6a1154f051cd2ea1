/*
 * Static holder that any thread can read: publish writes the channel and then the active flag, and
 * each volatile write is visible to other threads once done.
 */
package unnamed;

import com.brivetor.player.model.Channel;

/** Holds the channel a web screen is showing; null clears it. */
public final class PlayerBridge {
    public static volatile Channel channel;
    public static volatile boolean active;

    public static void publish(Channel ch, boolean isActive) {
        channel = ch;
        active = isActive;
    }
}
