// Stand-in for MaLiLib's StringUtils (not the library's code): translation through the game's language table.
package fi.dy.masa.malilib.util;

import net.minecraft.network.chat.Component;

public final class StringUtils {
    private StringUtils() {
    }

    /** The translated text with its arguments filled in; the key itself when no translation exists. */
    public static String translate(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }
}
