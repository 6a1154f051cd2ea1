package unnamed

// Kotlin's own string functions under the names the Java screens call them by.

object StringEscaper {
    @JvmStatic fun startsWith(s: String, prefix: String, ignoreCase: Boolean) = s.startsWith(prefix, ignoreCase)
    @JvmStatic fun endsWith(s: String, suffix: String, ignoreCase: Boolean) = s.endsWith(suffix, ignoreCase)
}

object TextUtils {
    @JvmStatic fun isBlank(s: String) = s.isBlank()
    @JvmStatic fun trim(s: String): CharSequence = s.trim()
    @JvmStatic fun contains(s: String, other: String, ignoreCase: Boolean) = s.contains(other, ignoreCase)
    @JvmStatic fun substringBefore(s: String, delimiter: String) = s.substringBefore(delimiter)
    /** defaults: Kotlin's default-argument mask of the call (6: ignoreCase and limit left at theirs). */
    @JvmStatic fun split(s: String, delimiters: Array<String>, limit: Int, defaults: Int) = s.split(*delimiters, limit = limit)
}

object StringExt {
    @JvmStatic fun contains(s: String, other: String, ignoreCase: Boolean) = s.contains(other, ignoreCase)
    @JvmStatic fun trim(s: String): CharSequence = s.trim()
}

object Gq {
    /** Is blank. */
    @JvmStatic fun X(s: String) = s.isBlank()
    /** Starts with prefix. */
    @JvmStatic fun M(s: String, prefix: String, ignoreCase: Boolean) = s.startsWith(prefix, ignoreCase)
}

object Oq {
    /** Replaces every occurrence. */
    @JvmStatic fun I(s: String, old: String, new: String) = s.replace(old, new)
}

object NumberUtils {
    @JvmStatic fun toIntOrNull(s: String) = s.toIntOrNull()
}

object ListUtils {
    @JvmStatic fun getOrNull(list: List<*>, index: Int) = list.getOrNull(index)
}
