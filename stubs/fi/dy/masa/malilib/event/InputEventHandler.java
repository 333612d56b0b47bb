// Stand-in for MaLiLib's InputEventHandler (not the library's code): the host reports key input here, hotkeys fire from it.
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.hotkeys.IHotkey;
import fi.dy.masa.malilib.hotkeys.IKeybind;
import fi.dy.masa.malilib.hotkeys.IKeybindManager;
import fi.dy.masa.malilib.hotkeys.IKeybindProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InputEventHandler {
    private static final Set<Integer> HELD = new LinkedHashSet<>();
    private static final KeybindManager MANAGER = new KeybindManager();

    private InputEventHandler() {
    }

    public static IKeybindManager getKeybindManager() {
        return MANAGER;
    }

    /**
     * Host entry for a key (GLFW code) going down or up. Every reachable keybind re-checks its combo:
     * one that became fully held fires PRESS, one that stopped fires RELEASE if its settings ask.
     * Returns true when a callback consumed the input. Repeats of a held key change nothing.
     */
    public static boolean onKeyInput(int keyCode, boolean pressed) {
        boolean changed = pressed ? HELD.add(keyCode) : HELD.remove(keyCode);
        return changed && updateKeybinds();
    }

    /** Lets go of every key, e.g. when the window loses focus; held combos fire their release. */
    public static void releaseAllKeys() {
        if (!HELD.isEmpty()) {
            HELD.clear();
            updateKeybinds();
        }
    }

    public static boolean isKeyDown(int keyCode) {
        return HELD.contains(keyCode);
    }

    public static Set<Integer> getHeldKeys() {
        return Collections.unmodifiableSet(HELD);
    }

    private static boolean updateKeybinds() {
        boolean cancel = false;
        // A snapshot, since a callback may rebuild the keybind set (the glow rule hotkeys do).
        for (IKeybind keybind : MANAGER.getKeybinds()) {
            cancel |= keybind.updateIsPressed();
        }
        return cancel;
    }

    private static final class KeybindManager implements IKeybindManager {
        private final List<IKeybindProvider> providers = new ArrayList<>();
        private final List<IKeybind> direct = new ArrayList<>();
        private final List<IKeybind> fromProviders = new ArrayList<>();
        private final Map<String, List<? extends IHotkey>> categories = new LinkedHashMap<>();
        private boolean rebuilding;

        @Override
        public void registerKeybindProvider(IKeybindProvider provider) {
            if (!this.providers.contains(provider)) {
                this.providers.add(provider);
            }
            this.updateUsedKeys();
        }

        @Override
        public void addKeybindToMap(IKeybind keybind) {
            // Keybinds added while providers are asked are dropped on the next rebuild; others stay.
            (this.rebuilding ? this.fromProviders : this.direct).add(keybind);
        }

        @Override
        public void addHotkeysForCategory(String modName, String categoryKey, List<? extends IHotkey> hotkeys) {
            this.categories.put(modName + "\n" + categoryKey, List.copyOf(hotkeys));
        }

        @Override
        public void updateUsedKeys() {
            this.fromProviders.clear();
            this.rebuilding = true;
            try {
                for (IKeybindProvider provider : List.copyOf(this.providers)) {
                    provider.addKeysToMap(this);
                    provider.addHotkeys(this);
                }
            } finally {
                this.rebuilding = false;
            }
        }

        @Override
        public List<IKeybind> getKeybinds() {
            Set<IKeybind> all = Collections.newSetFromMap(new IdentityHashMap<>());
            List<IKeybind> ordered = new ArrayList<>();
            for (IKeybind keybind : this.direct) {
                if (all.add(keybind)) ordered.add(keybind);
            }
            for (IKeybind keybind : this.fromProviders) {
                if (all.add(keybind)) ordered.add(keybind);
            }
            for (List<? extends IHotkey> hotkeys : this.categories.values()) {
                for (IHotkey hotkey : hotkeys) {
                    if (all.add(hotkey.getKeybind())) ordered.add(hotkey.getKeybind());
                }
            }
            return ordered;
        }
    }
}
