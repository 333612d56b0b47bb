/*
 * Client-side record of which action, attack or interact, started the local player's current arm
 * swing, so hide can suppress that swing according to config. Callers wrap an action in enter and
 * restore to set the thread's context. started captures a swing that begins inside a known
 * context, and hide checks that the record still matches the live swing.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public final class SwingVisualTracker {
	public enum Source { UNKNOWN, ATTACK, INTERACT }
	private static final ThreadLocal<Source> CONTEXT = ThreadLocal.withInitial(() -> Source.UNKNOWN);
	private static WeakReference<LocalPlayer> actor = new WeakReference<>(null);
	private static LivingEntity.SwingDescription swing;
	private static Source source = Source.UNKNOWN;
	private static int started;
	private SwingVisualTracker() {}

	/**
	 * Returns the previous context so nested calls can hand it back to restore.
	 */
	public static Source enter(Source next) {
		Source previous = CONTEXT.get(); CONTEXT.set(next); return previous;
	}

	public static void restore(Source previous) {
		// UNKNOWN is the initial value, so removing the entry restores it.
		if (previous == Source.UNKNOWN) CONTEXT.remove(); else CONTEXT.set(previous);
	}

	/**
	 * Swings by other entities, or outside an entered context, are ignored and leave the earlier
	 * record intact.
	 */
	public static void started(LivingEntity entity) {
		Source origin = CONTEXT.get();
		if (entity != Minecraft.getInstance().player) return;
		if (origin == Source.UNKNOWN) return;
		actor = new WeakReference<>((LocalPlayer) entity); swing = entity.getCurrentSwing();
		source = origin; started = entity.tickCount;
	}

	public static boolean hide(InteractionHand hand) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Forget the recorded swing once it no longer belongs to the current player swing
		if (player == null || player != actor.get() || !player.isAlive() || swing == null || !player.isSwinging() ||
				player.getCurrentSwing() != swing || player.tickCount < started ||
				(long) player.tickCount - started > swing.durationTicks() + 1L) {
			actor.clear(); swing = null; source = Source.UNKNOWN; return false;
		}
		// Example: a swing recorded at tick 100 with a duration of 6 stays matched through tick
		// 107; it is hidden only when the hand matches and both the master option and the option
		// for its source are on.
		boolean matchesHand = swing.hand() == hand;
		return Configs.REMOVE_COOLDOWN_ANIMATIONS.getBooleanValue() && matchesHand &&
				((source == Source.ATTACK && Configs.REMOVE_ATTACK_SWING.getBooleanValue()) ||
				 (source == Source.INTERACT && Configs.REMOVE_INTERACT_SWING.getBooleanValue()));
	}
}
