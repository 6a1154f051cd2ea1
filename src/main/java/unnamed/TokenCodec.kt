/*
 * encode form-encodes the code as UTF-8, so a space becomes '+' and '/' becomes %2F: "ab c/1"
 * gives "ab+c%2F1".
 */
package unnamed

import java.net.URLEncoder

/**
 * Turns a peer code into the relay URL SharedChannelsActivity pulls a channel from. The relay's
 * address is not in this code (README), so prepare has nothing to set up and encode gives only the
 * percent-encoded code.
 */
object TokenCodec {
    fun prepare() {}

    fun encode(code: String): String = URLEncoder.encode(code, "UTF-8")
}
