// Stand-in for MaLiLib's KeybindMulti (not the library's code): a key combo parsed from "LEFT_CONTROL,G" or "341,71".
package fi.dy.masa.malilib.hotkeys;

import fi.dy.masa.malilib.event.InputEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Shift, control, alt and super keys are the only held keys outside a combo that block it here.
 * MaLiLib's KeybindMulti, under its default settings that allow no extra keys, is blocked by any
 * extra held key.
 */
public class KeybindMulti implements IKeybind {
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();
    /** Shift, control, alt and super on both sides: holding one outside a combo blocks that combo. */
    private static final Set<Integer> MODIFIERS = Set.of(340, 341, 342, 343, 344, 345, 346, 347);

    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            name(String.valueOf(c), c);
        }
        for (int i = 0; i <= 9; i++) {
            name(String.valueOf(i), '0' + i);
            name("KP_" + i, 320 + i);
        }
        for (int i = 1; i <= 25; i++) {
            name("F" + i, 289 + i);
        }
        for (int i = 1; i <= 8; i++) {
            name("BUTTON_" + i, i - 1 - 100);
        }
        String[] named = {"SPACE:32", "APOSTROPHE:39", "COMMA:44", "MINUS:45", "PERIOD:46", "SLASH:47",
                "SEMICOLON:59", "EQUAL:61", "LEFT_BRACKET:91", "BACKSLASH:92", "RIGHT_BRACKET:93", "GRAVE_ACCENT:96",
                "ESCAPE:256", "ENTER:257", "TAB:258", "BACKSPACE:259", "INSERT:260", "DELETE:261", "RIGHT:262",
                "LEFT:263", "DOWN:264", "UP:265", "PAGE_UP:266", "PAGE_DOWN:267", "HOME:268", "END:269",
                "CAPS_LOCK:280", "SCROLL_LOCK:281", "NUM_LOCK:282", "PRINT_SCREEN:283", "PAUSE:284",
                "KP_DECIMAL:330", "KP_DIVIDE:331", "KP_MULTIPLY:332", "KP_SUBTRACT:333", "KP_ADD:334",
                "KP_ENTER:335", "KP_EQUAL:336", "LEFT_SHIFT:340", "LEFT_CONTROL:341", "LEFT_ALT:342",
                "LEFT_SUPER:343", "RIGHT_SHIFT:344", "RIGHT_CONTROL:345", "RIGHT_ALT:346", "RIGHT_SUPER:347",
                "MENU:348"};
        for (String entry : named) {
            int colon = entry.indexOf(':');
            name(entry.substring(0, colon), Integer.parseInt(entry.substring(colon + 1)));
        }
    }

    private final String defaultStorageString;
    private final List<Integer> keys = new ArrayList<>();
    private KeybindSettings settings;
    private IHotkeyCallback callback;
    private Runnable changeListener;
    private boolean held;
    private boolean pressed;

    protected KeybindMulti(String defaultStorageString, KeybindSettings settings) {
        this.settings = settings == null ? KeybindSettings.DEFAULT : settings;
        this.setValueFromString(defaultStorageString);
        this.defaultStorageString = this.getStringValue();
    }

    public static KeybindMulti fromStorageString(String storageString, KeybindSettings settings) {
        return new KeybindMulti(storageString, settings);
    }

    private static void name(String name, int code) {
        CODES.put(name, code);
        NAMES.put(code, name);
    }

    /** GLFW key code for a name such as "G" or "LEFT_CONTROL", or a plain number; -1 when unknown. */
    public static int getKeyCode(String name) {
        String key = name.strip().toUpperCase(Locale.ROOT);
        Integer code = CODES.get(key.startsWith("KEY_") ? key.substring(4) : key);
        if (code != null) {
            return code;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getKeyName(int keyCode) {
        return NAMES.getOrDefault(keyCode, String.valueOf(keyCode));
    }

    /** Whether the host reported this key as held. */
    public static boolean isKeyDown(int keyCode) {
        return InputEventHandler.isKeyDown(keyCode);
    }

    /** Run after the keys change; the owning ConfigHotkey uses it to fire its own change callback. */
    public void setChangeListener(Runnable listener) {
        this.changeListener = listener;
    }

    @Override
    public void setCallback(IHotkeyCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<Integer> getKeys() {
        return List.copyOf(this.keys);
    }

    @Override
    public void clearKeys() {
        if (!this.keys.isEmpty()) {
            this.keys.clear();
            this.changed();
        }
    }

    @Override
    public void addKey(int keyCode) {
        if (!this.keys.contains(keyCode)) {
            this.keys.add(keyCode);
            this.changed();
        }
    }

    private void changed() {
        if (this.changeListener != null) {
            this.changeListener.run();
        }
    }

    @Override
    public boolean isKeybindHeld() {
        return this.held;
    }

    /** Held when every key of the combo is down and no modifier outside the combo is down. */
    private boolean computeHeld() {
        if (this.keys.isEmpty()) {
            return false;
        }
        for (int key : this.keys) {
            if (!isKeyDown(key)) {
                return false;
            }
        }
        for (int key : InputEventHandler.getHeldKeys()) {
            if (MODIFIERS.contains(key) && !this.keys.contains(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean updateIsPressed() {
        boolean nowHeld = this.computeHeld();
        boolean released = this.held && !nowHeld;
        this.pressed = nowHeld && !this.held;
        this.held = nowHeld;
        if (this.callback == null) {
            return false;
        }
        KeyAction activateOn = this.settings.getActivateOn();
        if (this.pressed && activateOn != KeyAction.RELEASE) {
            return this.callback.onKeyAction(KeyAction.PRESS, this);
        }
        if (released && activateOn != KeyAction.PRESS) {
            return this.callback.onKeyAction(KeyAction.RELEASE, this);
        }
        return false;
    }

    @Override
    public String getStringValue() {
        StringJoiner joiner = new StringJoiner(",");
        this.keys.forEach(key -> joiner.add(getKeyName(key)));
        return joiner.toString();
    }

    /** Tokens are split on ',' (or '+'); unknown names are skipped, repeats kept once. */
    @Override
    public void setValueFromString(String storageString) {
        List<Integer> parsed = new ArrayList<>();
        if (storageString != null) {
            for (String token : storageString.split("[,+]")) {
                int code = token.isBlank() ? -1 : getKeyCode(token);
                if (code != -1 && !parsed.contains(code)) {
                    parsed.add(code);
                }
            }
        }
        if (!parsed.equals(this.keys)) {
            this.keys.clear();
            this.keys.addAll(parsed);
            this.changed();
        }
    }

    public void resetToDefault() {
        this.setValueFromString(this.defaultStorageString);
    }

    public boolean isModified() {
        return !this.getStringValue().equals(this.defaultStorageString);
    }

    @Override
    public String getKeysDisplayString() {
        return this.keys.isEmpty() ? "NONE" : this.getStringValue().replace(",", " + ");
    }
}
