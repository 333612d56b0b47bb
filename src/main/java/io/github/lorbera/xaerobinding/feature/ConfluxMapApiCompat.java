/*
 * Hooks optional Conflux Map API events through reflection on every client tick. onClientTick
 * looks up the API instance, and whenever that object changes or the extensions option turns off,
 * it closes every registered listener. For a new instance it then registers one Binding for each
 * event that the capabilities check reports. Each Binding keeps the handle returned by
 * registration and unregisters itself after its first failure. Any reflective or linkage failure
 * during setup closes all bindings and sets unavailable, which nothing resets.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.compat.ConfluxMapCapabilities;
import io.github.lorbera.xaerobinding.config.Configs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class ConfluxMapApiCompat implements IClientTickHandler {
	private static final ConfluxMapApiCompat INSTANCE = new ConfluxMapApiCompat();
	private static final String API = "cn.net.rms.confluxmap.api.";
	private final List<Binding> bindings = new ArrayList<>();
	private Method instance;
	/**
	 * The API object the current bindings belong to, compared by identity; null means none are
	 * registered.
	 */
	private Object observedApi;
	private boolean unavailable;

	private ConfluxMapApiCompat() {
	}

	public static ConfluxMapApiCompat getInstance() {
		return INSTANCE;
	}

	@Override
	public void onClientTick(Minecraft client) {
		if (unavailable || !FabricLoader.getInstance().isModLoaded("confluxmap")) {
			return;
		}

		try {
			if (instance == null) {
				instance = type("ConfluxMapApi").getMethod("instance");
			}
			Object api = ((Optional<?>) instance.invoke(null)).orElse(null);
			// Treating a disabled option as a missing API makes the comparison below close the
			// listeners, and turning the option back on registers them again.
			if (!Configs.CONFLUX_MAP_EXTENSIONS.getBooleanValue()) {
				api = null;
			}
			if (api == observedApi) {
				return;
			}
			closeBindings();
			observedApi = api;
			if (api == null) {
				return;
			}

			Object events = type("ConfluxMapApi").getMethod("events").invoke(api);
			if (ConfluxMapCapabilities.event("teleportLandingResolve")) {
				Method setY = type("ConfluxMapEvents$TeleportLandingResolve").getMethod("setLandingY", int.class);
				bind(events, "teleportLandingResolve", payload ->
						setY.invoke(payload, Configs.CONFLUX_MAP_UNKNOWN_HEIGHT.getIntegerValue()));
			}
			if (ConfluxMapCapabilities.event("waypointListOpening")) {
				Class<?> opening = type("ConfluxMapEvents$WaypointListOpening");
				Method hotkey = opening.getMethod("openedFromHotkey");
				Method shared = opening.getMethod("sharedWaypointsEnabled");
				Method dimensions = opening.getMethod("requestAllDimensions");
				Class<?> tab = type("ConfluxMapEvents$WaypointListTab");
				Object publicTab = tab.getField("PUBLIC").get(null);
				Method requestTab = opening.getMethod("requestTab", tab);
				bind(events, "waypointListOpening", payload -> {
					// Only lists opened from the hotkey are changed, and the public tab is
					// requested only when the payload reports shared waypoints as enabled.
					if (!Boolean.TRUE.equals(hotkey.invoke(payload))) {
						return;
					}
					if (Configs.CONFLUX_MAP_ALL_DIMENSIONS.getBooleanValue()) {
						dimensions.invoke(payload);
					}
					if (Configs.CONFLUX_MAP_PUBLIC_WAYPOINTS.getBooleanValue()
							&& Boolean.TRUE.equals(shared.invoke(payload))) {
						requestTab.invoke(payload, publicTab);
					}
				});
			}
			if (ConfluxMapCapabilities.event("locationActionPerformed")) {
				Method action = type("ConfluxMapEvents$LocationActionEvent").getMethod("action");
				Object actions = type("ConfluxMapApi").getMethod("actions").invoke(api);
				Method close = type("ActionApi").getMethod("closeFullscreenMap");
				bind(events, "locationActionPerformed", payload -> {
					if (Configs.CONFLUX_MAP_CLOSE_AFTER_TELEPORT.getBooleanValue()
							&& "TELEPORT".equals(String.valueOf(action.invoke(payload)))) {
						close.invoke(actions);
					}
				});
			}
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			closeBindings();
			unavailable = true;
			XaeroWorldBinding.LOGGER.warn("Conflux Map public API contract is unavailable; API extensions disabled", exception);
		}
	}

	private void bind(Object events, String name, Listener listener) throws ReflectiveOperationException {
		// The handle returned by register is kept so that closeBindings or a failing listener can
		// unregister this binding later.
		Object event = type("ConfluxMapEvents").getMethod(name).invoke(events);
		Binding binding = new Binding(name, listener);
		binding.handle = (AutoCloseable) type("Event").getMethod("register", Consumer.class).invoke(event, binding);
		bindings.add(binding);
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		// Loads and initializes the class from this class's loader; a missing class throws, and
		// onClientTick turns that into a permanent disable.
		return Class.forName(API + name, true, ConfluxMapApiCompat.class.getClassLoader());
	}

	private void closeBindings() {
		for (Binding binding : bindings) {
			binding.close();
		}
		bindings.clear();
	}

	@FunctionalInterface
	private interface Listener {
		void accept(Object payload) throws ReflectiveOperationException;
	}

	private static final class Binding implements Consumer<Object> {
		private final String name;
		private final Listener listener;
		private AutoCloseable handle;
		private boolean failed;

		private Binding(String name, Listener listener) {
			this.name = name;
			this.listener = listener;
		}

		@Override
		public void accept(Object payload) {
			// Checked on every event because the option can change between ticks.
			if (failed || !Configs.CONFLUX_MAP_EXTENSIONS.getBooleanValue()) {
				return;
			}
			try {
				listener.accept(payload);
			} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
				// A failed binding stays in the list with a null handle, so a later closeBindings
				// skips it.
				failed = true;
				close();
				XaeroWorldBinding.LOGGER.warn("Conflux Map API listener {} failed and was unregistered", name, exception);
			}
		}

		private void close() {
			if (handle == null) {
				return;
			}
			try {
				handle.close();
			} catch (Exception exception) {
				XaeroWorldBinding.LOGGER.warn("Cannot unregister Conflux Map listener {}", name, exception);
			}
			// Cleared even if close threw, so the handle is never closed twice.
			handle = null;
		}
	}
}
