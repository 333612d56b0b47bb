/*
 * Describes one glow rule (a target kind, a lowercase resource id, an ARGB colour, an on/off flag
 * and a hotkey string) and converts it to and from the pipe-separated text held in two string-list
 * config options. parse accepts three field counts and returns null for anything malformed, while
 * encode always writes the five-field form with the hotkey Base64url-encoded so that a pipe inside
 * it cannot split fields. loadAll reads the entity list first and then the block list, and keeps
 * the first rule seen for each type|id key, in order of appearance.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.Identifier;

public record EntityGlowRule(TargetType type, Identifier id, int color, boolean enabled, String hotkey) {
    public static final int DEFAULT_COLOR = 0xFFFFFFFF;

    /**
     * Short form used by parse for two- and three-field entries: the rule is enabled and has an
     * empty hotkey.
     */
    public EntityGlowRule(TargetType type, Identifier id, int color) {
        this(type, id, color, true, "");
    }

    public enum TargetType {
        ENTITY("entity"),
        ITEM("item"),
        BLOCK("block");

        private final String serialized;

        TargetType(String serialized) {
            this.serialized = serialized;
        }

        public String serialized() {
            return serialized;
        }

        /**
         * Cycles ENTITY to ITEM to BLOCK and back to ENTITY.
         */
        public TargetType next() {
            return this == ENTITY ? ITEM : this == ITEM ? BLOCK : ENTITY;
        }
    }

    /**
     * Returns null for null or blank input; otherwise the id is trimmed and lowercased with the
     * root locale, so the result does not depend on the default locale, then parsed leniently.
     */
    public static Identifier normalizeId(String input) {
        return input == null || input.isBlank() ? null : Identifier.tryParse(input.trim().toLowerCase(Locale.ROOT));
    }

    // Accepted forms: type|id, type|id|color, type|id|color|enabled|base64(hotkey)
    public static EntityGlowRule parse(String encoded) {
        if (encoded == null) return null;
        // The -1 limit keeps trailing empty fields, so "entity|minecraft:zombie|" gives three
        // fields and fails on the empty colour instead of passing as a two-field entry.
        String[] fields = encoded.split("\\|", -1);
        if (fields.length != 2 && fields.length != 3 && fields.length != 5) return null;
        // The type name must match exactly and is case-sensitive, unlike the id.
        TargetType type = switch (fields[0]) {
            case "entity" -> TargetType.ENTITY;
            case "item" -> TargetType.ITEM;
            case "block" -> TargetType.BLOCK;
            default -> null;
        };
        Identifier id = normalizeId(fields[1]);
        Integer color = fields.length == 2 ? Integer.valueOf(DEFAULT_COLOR) : parseColor(fields[2]);
        if (type == null || id == null || color == null) return null;
        if (fields.length != 5) return new EntityGlowRule(type, id, color);
        // Requires the literal lowercase word, because parseBoolean would silently read any other
        // text as false.
        if (!fields[3].equals("true") && !fields[3].equals("false")) return null;
        try {
            // The URL-safe decoder accepts the unpadded text that encode writes; invalid Base64
            // throws IllegalArgumentException, which rejects the entry.
            String keybind = new String(Base64.getUrlDecoder().decode(fields[4]), StandardCharsets.UTF_8);
            return new EntityGlowRule(type, id, color, Boolean.parseBoolean(fields[3]), keybind);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Six hex digits get full alpha: "#ff8800" gives 0xFFFF8800. Eight digits keep their own alpha
     * and go through Long because values above 0x7FFFFFFF would overflow parseInt; the int cast
     * keeps the bits, so "80FF0000" becomes 0x80FF0000.
     */
    public static Integer parseColor(String input) {
        if (input == null) return null;
        String value = input.trim();
        if (value.startsWith("#")) value = value.substring(1);
        if (value.matches("[0-9a-fA-F]{6}")) return 0xFF000000 | Integer.parseInt(value, 16);
        if (value.matches("[0-9a-fA-F]{8}")) return (int) Long.parseLong(value, 16);
        return null;
    }

    /**
     * Identity of a rule: used to drop duplicates in loadAll and to name and find hotkeys.
     */
    public String key() {
        return type.serialized() + "|" + id;
    }

    public String encode() {
        String encodedHotkey = Base64.getUrlEncoder().withoutPadding().encodeToString(hotkey.getBytes(StandardCharsets.UTF_8));
        // %08X always writes eight digits, so parseColor reads the alpha back unchanged.
        return key() + "|" + String.format(Locale.ROOT, "%08X", color) + "|" + enabled + "|" + encodedHotkey;
    }

    public static List<EntityGlowRule> loadAll() {
        Map<String, EntityGlowRule> merged = new LinkedHashMap<>();
        for (String encoded : Configs.ENTITY_GLOW_RULES.getStrings()) {
            EntityGlowRule rule = parse(encoded);
            if (rule != null) merged.putIfAbsent(rule.key(), rule);
        }
        for (String encoded : Configs.BLOCK_GLOW_RULES.getStrings()) {
            EntityGlowRule rule = parse(encoded);
            if (rule != null) merged.putIfAbsent(rule.key(), rule);
        }

        return new ArrayList<>(merged.values());
    }
}
