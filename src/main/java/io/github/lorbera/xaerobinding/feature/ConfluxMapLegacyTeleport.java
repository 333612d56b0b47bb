/*
 * Decides, for a Conflux Map location menu target, whether the ground height is unknown, and if so
 * teleports to that column at the configured fallback height. The constructor finds private
 * members of the screen, target and surface lookup types by reflection and makes them accessible,
 * so it throws if any is missing. teleport first asks needsFallback and then calls the screen's
 * teleport helper.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class ConfluxMapLegacyTeleport {
	private final Method live;
	private final Method captured;
	private final Method ground;
	private final Method known;
	private final Method surface;
	private final Method blockX;
	private final Method blockZ;
	private final Method viewSession;
	private final Method dimension;
	private final Method world;
	private final Method exact;
	private final Field teleport;

	public ConfluxMapLegacyTeleport(Class<?> screen) throws ReflectiveOperationException {
		ClassLoader loader = screen.getClassLoader();
		Class<?> target = Class.forName("cn.net.rms.confluxmap.mc.ui.screen.FullscreenMapLocationMenu$Target", false, loader);
		Class<?> lookup = Class.forName("cn.net.rms.confluxmap.core.store.ColumnStore$SurfaceLookup", false, loader);
		live = method(screen, "viewingLiveSession");
		captured = method(screen, "capturedGroundAt", int.class, int.class);
		ground = method(target, "ground");
		blockX = method(target, "blockX");
		blockZ = method(target, "blockZ");
		known = method(lookup, "known");
		surface = method(lookup, "surfaceY");
		viewSession = method(screen, "viewSession");
		dimension = method(viewSession.getReturnType(), "dimension");
		world = method(viewSession.getReturnType(), "world");
		teleport = screen.getDeclaredField("groundTeleport");
		teleport.setAccessible(true);
		exact = method(teleport.getType(), "teleportExact", double.class, double.class, double.class,
				dimension.getReturnType(), world.getReturnType());
	}

	/**
	 * A known saved capture decides on its own, needing fallback only if it has no surface Y.
	 * Otherwise the estimate's empty Y needs fallback if the estimate is known, or if the screen
	 * is not showing a live session.
	 */
	public boolean needsFallback(Object screen, Object target) throws ReflectiveOperationException {
		if (!Configs.CONFLUX_MAP_EXTENSIONS.getBooleanValue() || target == null) {
			return false;
		}
		Object saved = captured.invoke(screen, blockX.invoke(target), blockZ.invoke(target));
		Object estimate = ground.invoke(target);
		if (Boolean.TRUE.equals(known.invoke(saved))) {
			return ((OptionalInt) surface.invoke(saved)).isEmpty();
		}
		OptionalInt predictedY = (OptionalInt) surface.invoke(estimate);
		if (Boolean.TRUE.equals(known.invoke(estimate)) && predictedY.isEmpty()) {
			return true;
		}
		return !Boolean.TRUE.equals(live.invoke(screen)) && predictedY.isEmpty();
	}

	public boolean teleport(Object screen, Object target) throws ReflectiveOperationException {
		if (!needsFallback(screen, target)) {
			return false;
		}
		Object session = viewSession.invoke(screen);
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || client.player == null) {
			return false;
		}
		// Skips when the player's dimension matches the session's and the target chunk is already
		// fully loaded. Block coordinates shift right by 4 to give chunk coordinates, so x = 37
		// gives chunk 2 and x = -1 gives chunk -1. With the load flag false, getChunk returns null
		// instead of loading the chunk.
		if (client.level.dimension().identifier().toString().equals(String.valueOf(dimension.invoke(session)))
				&& client.level.getChunkSource().getChunk(((Number) blockX.invoke(target)).intValue() >> 4,
						((Number) blockZ.invoke(target)).intValue() >> 4, ChunkStatus.FULL, false) != null) {
			return false;
		}
		// Lands at the center of the block column, adding 0.5 on x and z, at the configured
		// unknown height in the session's dimension and world.
		exact.invoke(teleport.get(screen), ((Number) blockX.invoke(target)).doubleValue() + 0.5,
				(double) Configs.CONFLUX_MAP_UNKNOWN_HEIGHT.getIntegerValue(),
				((Number) blockZ.invoke(target)).doubleValue() + 0.5, dimension.invoke(session), world.invoke(session));
		// True tells the caller that this class performed the teleport.
		return true;
	}

	private static Method method(Class<?> type, String name, Class<?>... args) throws NoSuchMethodException {
		Method method = type.getDeclaredMethod(name, args);
		method.setAccessible(true);
		return method;
	}
}
