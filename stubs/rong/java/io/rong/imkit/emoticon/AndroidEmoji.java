/*
 * Stand-in for the RongCloud IM kit (not served by any registry): emoji in message text. The
 * device's own emoji font draws them, so the text is returned as it is.
 */
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input == null ? "" : input;
    }
}
