/*
 * Index-keyed lookup of eight fixed strings; get returns the entry at i and throws
 * ArrayIndexOutOfBoundsException for i outside 0 to 7.
 */
package unnamed;

/**
 * The strings XromWebViewActivity takes by index: 2 the channel list address, 3 the play script's
 * format, 4 the channel page prefix, 5 the page interface's name, 6 the user-agent suffix, 7 the
 * page address. The code hides them; they are not decoded here and every entry stays empty (README).
 */
public final class StringTable {
    private static final String[] ENTRIES = {"", "", "", "", "", "", "", ""};

    public static String get(int i) {
        return ENTRIES[i];
    }
}
