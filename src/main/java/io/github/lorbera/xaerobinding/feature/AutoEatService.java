/*
 * Drives automatic eating as a client tick handler: each tick it compares the food level with the
 * configured start and target levels, picks the best allowed food, and eats it from the hotbar,
 * from main storage after swapping it into the hotbar, through a silent request to the support
 * client, or after taking it out of a remotely opened shulker box or ender chest. Progress across
 * ticks lives in `state`. Every step that sends a packet records a sync revision and a deadline,
 * and later ticks wait for the inventory sync to confirm the expected slot contents or give up at
 * the deadline. PendingRestore and RemoteWithdrawal hold undo work (swapping a moved stack back,
 * or putting leftover food back into its container), and the tick runs that work before any new
 * meal. Manual input, combat, foreign menus, mode changes and world changes end work through
 * cancel or clearSession, and finishSelection reselects the hotbar slot that was chosen before
 * feeding.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;
import io.github.lorbera.xaerobinding.config.AutoEatSourceMode;
import io.github.lorbera.xaerobinding.config.Configs;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.HashedStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public final class AutoEatService implements IClientTickHandler {
	/**
	 * Player inventory indices 0 to 35 are scanned as storage, and the first nine of them are the
	 * hotbar.
	 */
	private static final int STORAGE_SLOTS = 36;
	private static final int HOTBAR_SLOTS = 9;
	/**
	 * Ticks a step may wait for the server before it times out; at the normal 20 ticks per second,
	 * 200 is ten seconds.
	 */
	private static final int RESPONSE_TIMEOUT_TICKS = 200;
	/**
	 * Length of the pause that onAttack starts; it only takes effect when combat pausing is
	 * enabled.
	 */
	private static final int COMBAT_QUIET_TICKS = 20;
	/**
	 * Delay before the next scan after a scan found nothing or a step was cancelled.
	 */
	private static final int IDLE_RESCAN_TICKS = 20;
	private static final AutoEatService INSTANCE = new AutoEatService();
	private final AutoEatInventorySync sync = AutoEatInventorySync.getInstance();
	/**
	 * Containers queued by prepareCandidates and taken from the front by openNext.
	 */
	private final ArrayDeque<Candidate> candidates = new ArrayDeque<>();
	/**
	 * Keyed by inventory index. prepareCandidates skips a container recorded here while its stack,
	 * and the whole inventory when a snapshot was stored, are unchanged.
	 */
	private final Map<Integer, ContainerScan> emptyContainers = new HashMap<>();
	/**
	 * Player and level that the session belongs to; when either object changes, onClientTick
	 * starts a fresh session.
	 */
	private LocalPlayer actor;
	private ClientLevel level;
	private State state = State.IDLE;
	private AutoEatSourceMode source = AutoEatSourceMode.HOTBAR;
	/**
	 * Tick counter against which deadline, nextScan and combatUntil are compared.
	 */
	private long ticks;
	private long deadline;
	/**
	 * Sync revision taken when the latest request was sent, so that confirmations are only
	 * accepted from later updates.
	 */
	private long requestRevision;
	private long nextScan;
	private long combatUntil;
	/**
	 * Set when the food level first falls to the start level and kept between meals, so eating
	 * continues above the start level until the target is reached or feeding is cancelled.
	 */
	private boolean feeding;
	/**
	 * Marks an item use started here, so cancel releases only that use and ownsUse reports only
	 * it.
	 */
	private boolean ownsUse;
	/**
	 * Set when a remote open shows an unexpected menu or screen or times out; it blocks the quick
	 * shulker path until clearSession.
	 */
	private boolean remoteSuppressed;
	/**
	 * Cleared by a manual cancel, so the hotbar slot the player chose is left selected.
	 */
	private boolean restoreSelection = true;
	private int selectedBefore = -1;
	/**
	 * Inventory slot being eaten from, or the hotbar slot that receives a swapped stack; -1 when
	 * none.
	 */
	private int activeSlot = -1;
	/**
	 * Menu slot quick-moved out of a container, and its count at that time, used to detect that
	 * the slot changed.
	 */
	private int takeSlot = -1;
	private int takeCount;
	/**
	 * Count of the food in the inventory according to the sync before the take; a higher count
	 * afterwards confirms the take.
	 */
	private int inventoryCount;
	/**
	 * Copy of the stack being eaten, used to recognise this service's own item use and to measure
	 * how much was eaten.
	 */
	private ItemStack eatingFood = ItemStack.EMPTY;
	private ItemStack takingFood = ItemStack.EMPTY;
	private Candidate opening;
	private AbstractContainerMenu ownedMenu;
	private PendingRestore pendingRestore;
	private RemoteWithdrawal pendingReturn;
	/**
	 * Id of the outstanding silent request; silentResult stays null until an answer has been
	 * polled.
	 */
	private long silentRequest;
	private String silentResult;
	private boolean silentSuppressed;
	private boolean silentWarned;
	/**
	 * Copies of the 36 storage slots taken just before a take; rememberWithdrawal compares them
	 * with the inventory to find where the food landed.
	 */
	private List<ItemStack> beforeTake;

	private AutoEatService() {
	}

	public static AutoEatService getInstance() {
		return INSTANCE;
	}

	public void onWorldExit() {
		this.clearSession();
		this.sync.clear();
		LorbeRaSupportClient.clear();
		BossBarGrouper.clear();
	}

	/**
	 * Each condition must hold for the current tick; a held key, a changed slot or item, or a
	 * config change makes this false, which gives control of the use back.
	 */
	public boolean ownsUse(LocalPlayer player) {
		return this.ownsUse && this.state == State.EATING && this.actor == player && Configs.AUTO_EAT.getBooleanValue()
			&& sourceMode() == this.source && !Minecraft.getInstance().options.keyAttack.isDown()
			&& !Minecraft.getInstance().options.keyUse.isDown() && selectedSlot(player.getInventory()) == this.activeSlot
			&& ItemStack.isSameItemSameComponents(player.getUseItem(), this.eatingFood);
	}

	public void onAttack() {
		// Any tick before combatUntil counts as combat in onClientTick, so with ticks at 100 the
		// pause lasts through tick 119.
		this.combatUntil = this.ticks + COMBAT_QUIET_TICKS;
	}

	public void onManualContainerInput() {
		// Ownership is dropped first so that cancel does not close a container the player is now
		// using; the cancel counts as manual, so the selection is not restored.
		this.ownedMenu = null;
		this.cancel(Minecraft.getInstance(), true);
	}

	public void onSettingsChanged() {
		// A silent request already in flight keeps its suppression flags, because its answer may
		// still set them.
		if (this.state != State.WAIT_SILENT) {
			this.silentSuppressed = false;
			this.silentWarned = false;
		}
		this.emptyContainers.clear();
		this.nextScan = this.ticks;
		this.cancel(Minecraft.getInstance(), false);
	}

	public void onClientTick(Minecraft client) {
		// The counter advances before anything else, so deadlines set on the previous tick are
		// compared with the new value.
		++this.ticks;
		// Any change of the player or level object discards all session state before the new pair
		// is adopted.
		if (this.actor != client.player || this.level != client.level) {
			this.clearSession();
			this.actor = client.player;
			this.level = client.level;
			this.source = sourceMode();
		}
		if (this.actor == null || this.level == null || client.gameMode == null) {
			return;
		}
		// A dead, creative or spectator player drops all pending undo work instead of waiting for
		// it.
		if (!this.actor.isAlive() || this.actor.isCreative() || this.actor.isSpectator()) {
			this.cancel(client, true);
			this.pendingRestore = null;
			this.pendingReturn = null;
			this.state = State.IDLE;
			return;
		}
		// A changed source mode ends current work without counting as manual, and it forgets
		// empty-container results gathered under the old mode.
		if (sourceMode() != this.source) {
			this.cancel(client, false);
			this.source = sourceMode();
			this.emptyContainers.clear();
		}
		// When auto eat is turned off, work is cancelled, except that a return already under way
		// keeps running.
		if (!Configs.AUTO_EAT.getBooleanValue() && !this.returning()) {
			this.cancel(client, false);
		}
		// A return runs only when no meal or silent request is waiting, and only if a return step
		// is already active or no local swap still needs undoing; a true result means handleReturn
		// used this tick.
		if (this.pendingReturn != null && this.state != State.EATING && this.state != State.WAIT_SILENT
			&& (this.returning() || this.pendingRestore == null)) {
			if (this.handleReturn(client)) {
				return;
			}
		}
		// In WAIT_SWAP, an opened screen or a changed selected slot before the swap is confirmed
		// counts as manual interference. While a restore is still pending, nothing else runs this
		// tick.
		if (this.pendingRestore != null && !this.ownsUse && this.state != State.EATING
			&& this.state != State.WAIT_SILENT) {
			if (this.state == State.WAIT_SWAP
				&& (MinecraftClientCompat.getScreen(client) != null
				|| selectedSlot(this.actor.getInventory()) != this.pendingRestore.selected)) {
				this.cancel(client, true);
			}
			this.handleRestore(client);
			if (this.pendingRestore != null) {
				return;
			}
		}
		// With auto eat off, only an outstanding silent request is still followed to its answer.
		if (!Configs.AUTO_EAT.getBooleanValue() && this.state != State.WAIT_SILENT) {
			return;
		}

		// Attack or use keys and foreign menus cancel as manual; combat alone keeps the selection
		// restore. foreignMenu ignores WAIT_OPEN because the menu being opened is not owned yet. A
		// silent wait carries on so that its answer is still collected.
		boolean combat = Configs.AUTO_EAT_PAUSE_COMBAT.getBooleanValue()
			&& (this.actor.hurtTime > 0 || client.options.keyAttack.isDown() || this.ticks < this.combatUntil);
		boolean manual = client.options.keyAttack.isDown() || client.options.keyUse.isDown();
		boolean foreignMenu = this.state != State.WAIT_OPEN && this.actor.containerMenu != this.actor.inventoryMenu
			&& this.actor.containerMenu != this.ownedMenu;
		if (manual || combat || foreignMenu) {
			if (foreignMenu) {
				this.ownedMenu = null;
			}
			this.cancel(client, manual || foreignMenu);
			if (this.state != State.WAIT_SILENT) {
				return;
			}
		}

		if (this.state == State.WAIT_OPEN || this.state == State.WAIT_TAKE) {
			this.handleContainer(client);
			return;
		}
		if (this.state == State.WAIT_SILENT) {
			// The result is polled each tick until one arrives, and it is then kept for later
			// ticks.
			if (this.silentResult == null) {
				this.silentResult = LorbeRaSupportClient.takeResult(this.silentRequest);
			}
			// A result that is not OK ends the wait. One outside the listed set also disables
			// silent eating for the session and warns once.
			if (this.silentResult != null && !"OK".equals(this.silentResult)) {
				// Transient rejections keep silent eating enabled
				if (!Set.of("STALE", "NOT_NEEDED", "BUSY", "COOLDOWN", "NO_SPACE", "RATE_LIMITED")
					.contains(this.silentResult)) {
					this.silentSuppressed = true;
					this.warnSilent(client);
				}
				this.endSilentWait();
				return;
			}
			// OK alone is not enough: the sync must also confirm that the slot dropped in count,
			// emptied or turned into the use remainder. Without that by the deadline, the
			// uncertain message is shown once, silent eating is disabled and feeding stops.
			ItemStack remaining = this.actor.getInventory().getItem(this.activeSlot);
			if ("OK".equals(this.silentResult) && this.consumedConfirmed(remaining)) {
				this.mealFinished(remaining);
			} else if (this.ticks >= this.deadline) {
				if (!this.silentSuppressed) {
					MinecraftClientCompat.setOverlayMessage(client,
						Component.translatable("lorbera.auto_eat.silent_uncertain"), false);
				}
				this.silentSuppressed = true;
				this.feeding = false;
				this.endSilentWait();
			}
			return;
		}
		if (this.state == State.EATING) {
			// During a local meal, an opened screen, a switched slot or use of a different item
			// counts as manual; food that is no longer allowed cancels without being manual.
			if (MinecraftClientCompat.getScreen(client) != null
				|| selectedSlot(this.actor.getInventory()) != this.activeSlot
				|| (this.actor.isUsingItem()
				&& !ItemStack.isSameItemSameComponents(this.actor.getUseItem(), this.eatingFood))) {
				this.cancel(client, true);
				return;
			}
			if (!AutoEatFoodRules.isAllowed(this.eatingFood)) {
				this.cancel(client, false);
				return;
			}
			// Once the use stops, the meal counts only when the sync confirms it; otherwise it
			// waits until the deadline of use duration plus 200 ticks.
			if (!this.actor.isUsingItem()) {
				ItemStack remaining = this.actor.getInventory().getItem(this.activeSlot);
				if (this.consumedConfirmed(remaining)) {
					this.mealFinished(remaining);
				} else if (this.ticks >= this.deadline) {
					this.cancel(client, false);
				}
			}
			return;
		}

		// A new scan needs no screen, no open container, no item in use, an empty cursor and an
		// elapsed rescan delay.
		if (MinecraftClientCompat.getScreen(client) != null || this.actor.containerMenu != this.actor.inventoryMenu
			|| this.actor.isUsingItem() || !this.actor.inventoryMenu.getCarried().isEmpty()
			|| this.ticks < this.nextScan) {
			return;
		}

		int hunger = this.actor.getFoodData().getFoodLevel();
		if (hunger >= targetHunger()) {
			this.feeding = false;
			this.finishSelection();
			return;
		}
		// Start is clamped below the target so that eating can begin. For example, target 20 and
		// start 20 give 19: feeding begins at 19 or below and continues until 20.
		int start = Math.min(Configs.AUTO_EAT_START_HUNGER.getIntegerValue(), targetHunger() - 1);
		if (!this.feeding && hunger > start) {
			return;
		}

		// The selection is recorded once per feeding run, so several meals in a row all return to
		// the same slot.
		if (!this.feeding) {
			this.feeding = true;
			this.selectedBefore = selectedSlot(this.actor.getInventory());
			this.restoreSelection = true;
		}
		// Search order is the hotbar, then main storage unless the mode is HOTBAR, then containers
		// in QUICK_SHULKER mode. Storage food is eaten silently in place when possible and
		// otherwise swapped into the hotbar first.
		int slot = this.findFood(0, HOTBAR_SLOTS);
		if (slot >= 0) {
			this.beginEating(client, slot);
			return;
		}
		if (this.source != AutoEatSourceMode.HOTBAR) {
			slot = this.findFood(HOTBAR_SLOTS, STORAGE_SLOTS);
			if (slot >= 0) {
				if (this.silentAvailable(client)) {
					this.beginEating(client, slot);
				} else {
					this.beginSwap(client, slot);
				}
				return;
			}
		}
		// Container withdrawal needs a free storage slot for the food to land in, no earlier
		// remote failure and an available bridge.
		if (this.source == AutoEatSourceMode.QUICK_SHULKER && !this.remoteSuppressed && this.hasEmptyStorage()
			&& AutoEatQuickShulkerBridge.isAvailable()) {
			this.prepareCandidates();
			if (this.openNext(client)) {
				return;
			}
		}
		// Nothing usable was found, so feeding stops, the selection is restored and the next scan
		// waits for the idle delay.
		this.feeding = false;
		this.finishSelection();
		this.nextScan = this.ticks + IDLE_RESCAN_TICKS;
	}

	/**
	 * A silent request that was refused or went unanswered ends here: the next scan comes after
	 * the idle delay, and the selection is restored once nothing else is pending.
	 */
	private void endSilentWait() {
		this.state = State.IDLE;
		this.nextScan = this.ticks + IDLE_RESCAN_TICKS;
		if (!this.feeding && this.pendingRestore == null && this.pendingReturn == null) {
			this.finishSelection();
		}
	}

	private static AutoEatSourceMode sourceMode() {
		return (AutoEatSourceMode) Configs.AUTO_EAT_SOURCE.getOptionListValue();
	}

	private static int targetHunger() {
		return Configs.AUTO_EAT_TARGET_HUNGER.getIntegerValue();
	}

	private int findFood(int from, int to) {
		// Scans [from, to) and keeps the stack that AutoEatFoodRules.isBetter prefers over the
		// best so far, given the food still missing to reach the target; stacks whose use
		// remainder would not fit are skipped. Returns -1 when nothing qualifies.
		int chosen = -1;
		ItemStack best = ItemStack.EMPTY;
		for (int index = from; index < to; ++index) {
			ItemStack stack = this.actor.getInventory().getItem(index);
			if (AutoEatFoodRules.isAllowed(stack) && this.canKeepUseRemainder(stack, false) && AutoEatFoodRules.isBetter(stack, best, targetHunger() - this.actor.getFoodData().getFoodLevel())) {
				chosen = index;
				best = stack;
			}
		}
		return chosen;
	}

	private void beginSwap(Minecraft client, int sourceSlot) {
		this.beginSwap(client, sourceSlot, false);
	}

	/**
	 * Maps the inventory index to its slot in the player menu, then picks the target: the first
	 * empty hotbar slot, or else the selected slot (for a return, the first slot other than the
	 * selected one).
	 */
	private void beginSwap(Minecraft client, int sourceSlot, boolean forReturn) {
		int menuSlot = this.playerMenuSlot(sourceSlot);
		if (menuSlot < 0) {
			this.feeding = false;
			this.finishSelection();
			return;
		}
		int hotbar = selectedSlot(this.actor.getInventory());
		if (forReturn) {
			// Use a hotbar slot other than the selected one when swapping for a return
			for (int i = 0; i < HOTBAR_SLOTS; i++) {
				if (i != hotbar) {
					hotbar = i;
					break;
				}
			}
		}
		for (int index = 0; index < HOTBAR_SLOTS; ++index) {
			if (this.actor.getInventory().getItem(index).isEmpty()) {
				hotbar = index;
				break;
			}
		}
		// activeSlot is set before the swap, so later eating and finishSelection use the hotbar
		// slot. PendingRestore holds copies of both stacks and the current revision, so that
		// handleRestore can check the swap and undo it.
		this.activeSlot = hotbar;
		this.pendingRestore = new PendingRestore(sourceSlot, hotbar, selectedSlot(this.actor.getInventory()),
			this.actor.getInventory().getItem(sourceSlot), this.actor.getInventory().getItem(hotbar), this.sync.revision());
		this.state = State.WAIT_SWAP;
		this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
		// The hotbar index is the button of a SWAP click; if the packet is refused, every change
		// made here is rolled back.
		if (!sendInput(client, this.actor.inventoryMenu, menuSlot, hotbar, ContainerInput.SWAP)) {
			this.pendingRestore = null;
			this.state = State.IDLE;
			this.feeding = false;
			this.finishSelection();
		}
	}

	/**
	 * Linear search of the player menu for the slot backed by that inventory index; returns -1 if
	 * none is found.
	 */
	private int playerMenuSlot(int inventoryIndex) {
		for (Slot slot : this.actor.inventoryMenu.slots) {
			if (slot.container == this.actor.getInventory() && slot.getContainerSlot() == inventoryIndex) {
				return slot.index;
			}
		}
		return -1;
	}

	private void beginEating(Minecraft client, int slot) {
		// The remainder check is repeated because the stack may have changed since findFood.
		if (!this.canKeepUseRemainder(this.actor.getInventory().getItem(slot), false)) {
			this.cancel(client, false);
			return;
		}
		this.activeSlot = slot;
		this.eatingFood = this.actor.getInventory().getItem(slot).copy();
		// The silent path only sends a request and waits in WAIT_SILENT without changing the
		// selection. The local path selects the slot and starts a main-hand use with a deadline of
		// use duration plus 200 ticks; for example, a 32-tick food gives a deadline 232 ticks
		// ahead.
		if (this.silentAvailable(client)) {
			this.requestRevision = this.sync.revision();
			this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
			this.state = State.WAIT_SILENT;
			this.silentResult = null;
			this.silentRequest = LorbeRaSupportClient.eat(slot, this.eatingFood, targetHunger(),
				Configs.AUTO_EAT_PAUSE_COMBAT.getBooleanValue());
			return;
		}
		selectSlot(this.actor.getInventory(), slot);
		this.requestRevision = this.sync.revision();
		this.deadline = this.ticks + this.eatingFood.getUseDuration(this.actor) + RESPONSE_TIMEOUT_TICKS;
		this.state = State.EATING;
		this.ownsUse = true;
		client.gameMode.useItem(this.actor, InteractionHand.MAIN_HAND);
	}

	private boolean consumedConfirmed(ItemStack remaining) {
		// The sync must confirm the slot content after requestRevision. Because && binds tighter
		// than ||, the content must then be empty, the same food with a smaller count (5 bread
		// becoming 4), or the food's use remainder.
		return this.sync.confirmed(this.activeSlot, remaining, this.requestRevision)
			&& (remaining.isEmpty() || ItemStack.isSameItemSameComponents(remaining, this.eatingFood)
			&& remaining.getCount() < this.eatingFood.getCount() || isUseRemainder(remaining, this.eatingFood));
	}

	private void mealFinished(ItemStack remaining) {
		// The meal counts toward a pending return when it ate from the withdrawn slot itself, or
		// from the hotbar slot that slot was swapped into. The amount is the count difference if
		// the same food remains (3 taken, 2 left adds 1), and otherwise the whole recorded count.
		if (this.pendingReturn != null
			&& (this.activeSlot == this.pendingReturn.inventorySlot
			|| this.pendingRestore != null && this.pendingRestore.source == this.pendingReturn.inventorySlot
			&& this.activeSlot == this.pendingRestore.hotbar)) {
			this.pendingReturn.consumed += ItemStack.isSameItemSameComponents(remaining, this.eatingFood)
				? this.eatingFood.getCount() - remaining.getCount()
				: this.eatingFood.getCount();
		}
		this.ownsUse = false;
		this.state = State.IDLE;
		// The selection is only restored once no undo work is pending and the target has been
		// reached.
		if (this.actor.getFoodData().getFoodLevel() >= targetHunger()) {
			this.feeding = false;
		}
		if (this.pendingRestore == null && this.pendingReturn == null && !this.feeding) {
			this.finishSelection();
		}
	}

	private boolean silentAvailable(Minecraft client) {
		// If silent eating is enabled but the support client cannot eat, a warning is shown once
		// and false makes callers eat locally instead.
		if (Configs.AUTO_EAT_SILENT.getBooleanValue() && !this.silentSuppressed) {
			if (LorbeRaSupportClient.canEat()) {
				return true;
			}
			this.warnSilent(client);
		}
		return false;
	}

	private void warnSilent(Minecraft client) {
		if (!this.silentWarned) {
			MinecraftClientCompat.setOverlayMessage(client,
				Component.translatable("lorbera.auto_eat.silent_unsupported"), false);
			this.silentWarned = true;
		}
	}

	private static boolean sendInput(Minecraft client, AbstractContainerMenu menu, int slot, int button,
			ContainerInput input) {
		// Refuses when there is no connection, the slot is out of range, the menu is not the open
		// one, or the cursor holds an item. The packet carries the menu's state id, an empty
		// changed-slot map and an empty carried hash, and the local menu is left unchanged, so
		// callers learn the outcome only from later sync confirmations.
		if (client.getConnection() == null || slot < 0 || slot >= menu.slots.size()
			|| client.player.containerMenu != menu || !menu.getCarried().isEmpty()) {
			return false;
		}
		client.getConnection().send(new ServerboundContainerClickPacket(
			menu.containerId, menu.getStateId(), (short) slot, (byte) button, input,
			new Int2ObjectOpenHashMap<>(), HashedStack.EMPTY));
		return true;
	}

	private void handleRestore(Minecraft client) {
		PendingRestore restore = this.pendingRestore;
		// Until the swap is confirmed (food in the hotbar, the original in the source), it waits.
		// If the sync instead confirms both stacks in their old places, the swap is taken as not
		// having happened and the restore is dropped. A timeout cancels and warns once but keeps
		// the restore pending.
		if (!restore.swapped) {
			if (!this.sync.confirmed(restore.hotbar, restore.food, restore.swapRevision)
				|| !this.sync.confirmed(restore.source, restore.original, restore.swapRevision)) {
				if (this.sync.confirmed(restore.source, restore.food, restore.swapRevision)
					&& this.sync.confirmed(restore.hotbar, restore.original, restore.swapRevision)) {
					this.pendingRestore = null;
					this.state = State.IDLE;
					this.feeding = false;
					this.finishSelection();
					return;
				}
				if (this.ticks >= this.deadline) {
					this.cancel(client, false);
					if (!restore.warned) {
						MinecraftClientCompat.setOverlayMessage(client,
							Component.translatable("lorbera.auto_eat.sync_wait"), false);
						restore.warned = true;
					}
				}
				return;
			}
			restore.swapped = true;
			// With the swap confirmed and nothing having interfered, the meal starts from the
			// hotbar slot; otherwise the state goes to IDLE and the swap-back follows.
			if (this.state == State.WAIT_SWAP && this.feeding && Configs.AUTO_EAT.getBooleanValue()
				&& this.safeInventory(client) && !client.options.keyAttack.isDown()
				&& !client.options.keyUse.isDown()
				&& (!Configs.AUTO_EAT_PAUSE_COMBAT.getBooleanValue()
				|| this.actor.hurtTime == 0 && this.ticks >= this.combatUntil)) {
				this.beginEating(client, restore.hotbar);
				return;
			}
			this.state = State.IDLE;
		}

		// The swap-back is done when the hotbar shows the original and the source shows what the
		// hotbar held before the swap-back. A timeout only stops feeding and warns once, and the
		// wait continues.
		if (this.state == State.WAIT_RESTORE) {
			if (this.sync.confirmed(restore.hotbar, restore.original, this.requestRevision)
				&& this.sync.confirmed(restore.source, restore.remainder, this.requestRevision)) {
				this.pendingRestore = null;
				this.state = State.IDLE;
				if (!this.feeding) {
					this.finishSelection();
				}
				return;
			}
			if (this.ticks >= this.deadline) {
				this.feeding = false;
				if (!restore.warned) {
					MinecraftClientCompat.setOverlayMessage(client,
						Component.translatable("lorbera.auto_eat.sync_wait"), false);
					restore.warned = true;
				}
			}
			return;
		}

		// The swap-back waits for the player inventory to be open with an empty cursor and no
		// screen, with no item in use and no use or attack key held.
		if (!this.safeInventory(client) || this.actor.isUsingItem() || client.options.keyUse.isDown()
			|| client.options.keyAttack.isDown()) {
			return;
		}
		ItemStack sourceStack = this.actor.getInventory().getItem(restore.source);
		ItemStack hotbarStack = this.actor.getInventory().getItem(restore.hotbar);
		// The hotbar may hold the same food in an equal or smaller count, nothing, or the
		// remainder, and the source must still equal the stack that was moved out of the hotbar.
		// Any other change by the player leaves the restore pending with a single warning.
		boolean foodMatches = hotbarStack.isEmpty() || ItemStack.isSameItemSameComponents(hotbarStack, restore.food) && hotbarStack.getCount() <= restore.food.getCount()
			|| isUseRemainder(hotbarStack, restore.food);
		if (!ItemStack.matches(sourceStack, restore.original) || !foodMatches) {
			if (!restore.warned) {
				MinecraftClientCompat.setOverlayMessage(client,
					Component.translatable("lorbera.auto_eat.restore_conflict"), false);
				restore.warned = true;
			}
			return;
		}
		// With both slots empty a swap would change nothing, so the restore is done.
		if (hotbarStack.isEmpty() && sourceStack.isEmpty()) {
			this.pendingRestore = null;
			this.state = State.IDLE;
			if (!this.feeding) {
				this.finishSelection();
			}
			return;
		}
		// The hotbar content is expected in the source slot once the swap-back lands.
		restore.remainder = hotbarStack.copy();
		this.requestRevision = this.sync.revision();
		this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
		this.state = State.WAIT_RESTORE;
		if (!sendInput(client, this.actor.inventoryMenu,
			this.playerMenuSlot(restore.source), restore.hotbar, ContainerInput.SWAP)) {
			// A refused send goes back to IDLE, so a later tick tries the swap-back again.
			this.state = State.IDLE;
		}
	}

	/**
	 * True only while the player inventory is the open menu, the cursor is empty and no screen is
	 * shown.
	 */
	private boolean safeInventory(Minecraft client) {
		return this.actor.containerMenu == this.actor.inventoryMenu && this.actor.inventoryMenu.getCarried().isEmpty()
			&& MinecraftClientCompat.getScreen(client) == null;
	}

	private void prepareCandidates() {
		this.candidates.clear();
		// Two passes: shulker boxes first, then ender chests, each in inventory order.
		for (boolean ender : new boolean[] { false, true }) {
			for (int index = 0; index < STORAGE_SLOTS; ++index) {
				ItemStack stack = this.actor.getInventory().getItem(index);
				ContainerScan scan = this.emptyContainers.get(index);
				if (scan != null && ItemStack.matches(stack, scan.stack)
					&& (scan.inventory == null || this.inventoryMatches(scan.inventory))) {
					continue;
				}
				boolean shulker = stack.getItem() instanceof BlockItem block && block.getBlock() instanceof ShulkerBoxBlock;
				if (ender ? stack.is(Items.ENDER_CHEST) : shulker) {
					if (!ender) {
						// Shulker contents can be read from the item's CONTAINER component, so a
						// box is queued only if it has allowed food with room in the inventory and
						// room for its remainder. Ender chests carry no such component and are
						// always queued.
						ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
						if (contents == null || contents.nonEmptyItemCopyStream().noneMatch(food -> AutoEatFoodRules.isAllowed(food)
							&& this.capacity(food) > 0 && this.canKeepUseRemainder(food, true))) {
							continue;
						}
					}
					this.candidates.add(new Candidate(index, stack.copy(), ender));
				}
			}
		}
	}

	private boolean openNext(Minecraft client) {
		if (!this.safeInventory(client)) {
			return false;
		}
		while (!this.candidates.isEmpty()) {
			Candidate candidate = this.candidates.removeFirst();
			// A candidate is skipped if its slot changed since the scan; the first one the bridge
			// opens moves the state to WAIT_OPEN, and false means nothing was opened.
			if (!ItemStack.matches(this.actor.getInventory().getItem(candidate.index), candidate.stack)) {
				continue;
			}
			this.opening = candidate;
			this.requestRevision = this.sync.revision();
			if (AutoEatQuickShulkerBridge.open(client, candidate.index)) {
				this.state = State.WAIT_OPEN;
				this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
				return true;
			}
		}
		return false;
	}

	private void handleContainer(Minecraft client) {
		AbstractContainerMenu menu = this.actor.containerMenu;
		// A screen over the player inventory during WAIT_OPEN is treated as manual, and remote
		// opening stays off for the session.
		if (this.state == State.WAIT_OPEN && menu == this.actor.inventoryMenu
			&& MinecraftClientCompat.getScreen(client) != null) {
			this.remoteSuppressed = true;
			this.cancel(client, true);
			return;
		}
		if (this.ticks >= this.deadline) {
			this.remoteSuppressed = true;
			MinecraftClientCompat.setOverlayMessage(client,
				Component.translatable("lorbera.auto_eat.remote_timeout"), false);
			this.cancel(client, false);
			return;
		}

		if (this.state == State.WAIT_OPEN) {
			if (menu == this.actor.inventoryMenu) {
				return;
			}
			// An ender chest must open as a ChestMenu and a shulker box as a ShulkerBoxMenu; any
			// other menu is treated as foreign.
			boolean expected = this.opening.ender ? menu instanceof ChestMenu : menu instanceof ShulkerBoxMenu;
			if (!expected) {
				this.ownedMenu = null;
				this.cancel(client, true);
				this.remoteSuppressed = true;
				return;
			}
			// The choice waits until the sync holds full menu contents newer than the request.
			if (!this.sync.fullMenuAfter(menu, this.requestRevision)) {
				return;
			}
			this.ownedMenu = menu;
			int chosen = -1;
			ItemStack best = ItemStack.EMPTY;
			boolean hasAllowedFood = false;
			for (Slot slot : menu.slots) {
				// Only container slots holding allowed, pickable, not overstacked food are
				// considered. hasAllowedFood records any such food, even if it has no room or no
				// room for its remainder.
				if (slot.container == this.actor.getInventory() || !slot.mayPickup(this.actor)
					|| !AutoEatFoodRules.isAllowed(slot.getItem())
					|| slot.getItem().getCount() > slot.getItem().getMaxStackSize()) {
					continue;
				}
				hasAllowedFood = true;
				if (this.capacity(slot.getItem()) > 0 && this.canKeepUseRemainder(slot.getItem(), true)
					&& AutoEatFoodRules.isBetter(slot.getItem(), best, targetHunger() - this.actor.getFoodData().getFoodLevel())) {
					chosen = slot.index;
					best = slot.getItem();
				}
			}
			if (chosen < 0) {
				// A container without usable food is remembered. If it had food that did not fit,
				// an inventory snapshot is stored so the container is retried once the inventory
				// changes; otherwise it stays skipped while its own stack is unchanged. The next
				// candidate is then tried.
				this.emptyContainers.put(this.opening.index,
					new ContainerScan(this.actor.getInventory().getItem(this.opening.index).copy(),
					hasAllowedFood ? this.inventorySnapshot() : null));
				this.closeOwned(client);
				this.state = State.IDLE;
				if (!this.openNext(client)) {
					this.feeding = false;
					this.finishSelection();
					this.nextScan = this.ticks + IDLE_RESCAN_TICKS;
				}
				return;
			}
			// Everything needed to confirm and later undo the take is recorded before the
			// quick-move is sent. A refused send is not checked here and ends at the deadline.
			this.takeSlot = chosen;
			this.takeCount = best.getCount();
			this.takingFood = best.copy();
			this.inventoryCount = this.sync.count(best);
			this.requestRevision = this.sync.revision();
			this.beforeTake = this.inventorySnapshot();
			this.state = State.WAIT_TAKE;
			this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
			sendInput(client, menu, chosen, 0, ContainerInput.QUICK_MOVE);
			return;
		}

		if (menu != this.ownedMenu) {
			this.ownedMenu = null;
			this.cancel(client, true);
			return;
		}
		// The take is confirmed when the menu slot's count changed and the inventory count rose.
		// feeding stays set, so a following tick finds the food in storage.
		if (this.sync.changedMenuSlot(menu, this.takeSlot, this.takeCount, this.requestRevision)
			&& this.sync.count(this.takingFood) > this.inventoryCount) {
			if (Configs.AUTO_EAT_RESTORE_SLOT.getBooleanValue()) {
				this.rememberWithdrawal(menu);
			}
			this.closeOwned(client);
			this.state = State.IDLE;
			this.candidates.clear();
		}
	}

	private void rememberWithdrawal(AbstractContainerMenu menu) {
		int destination = -1;
		int gained = 0;
		// Exactly one slot must have gained the food, that slot must have been empty before, and
		// its count must equal the whole take. For example, 16 carrots landing in empty slot 12
		// give destination 12 and gained 16; a merge or a split is a conflict.
		for (int i = 0; i < STORAGE_SLOTS; i++) {
			ItemStack current = this.actor.getInventory().getItem(i);
			ItemStack previous = this.beforeTake.get(i);
			int oldCount = ItemStack.isSameItemSameComponents(previous, this.takingFood) ? previous.getCount() : 0;
			if (ItemStack.isSameItemSameComponents(current, this.takingFood) && current.getCount() > oldCount) {
				if (!previous.isEmpty() || destination >= 0) {
					this.returnConflict(Minecraft.getInstance());
					return;
				}
				destination = i;
				gained = current.getCount();
			}
		}
		if (destination < 0 || gained != this.takeCount) {
			this.returnConflict(Minecraft.getInstance());
			return;
		}
		ItemStack container = this.actor.getInventory().getItem(this.opening.index).copy();
		// A shulker's expected stack gets its CONTAINER component rebuilt from the current menu,
		// so that later matches against the origin account for the removed food. The ender chest
		// stack is kept as it is.
		if (!this.opening.ender) {
			ArrayList<ItemStack> contents = new ArrayList<>();
			for (Slot slot : menu.slots) {
				if (slot.container != this.actor.getInventory()) {
					contents.add(slot.getItem().copy());
				}
			}
			container.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
		}
		this.pendingReturn = new RemoteWithdrawal(new Candidate(this.opening.index, container, this.opening.ender),
			this.takeSlot, destination, this.takingFood);
	}

	private boolean returning() {
		return this.state == State.WAIT_RETURN_SWAP || this.state == State.WAIT_RETURN_OPEN
			|| this.state == State.WAIT_RETURN;
	}

	/**
	 * Warns, drops the pending return and closes the owned menu.
	 */
	private void returnConflict(Minecraft client) {
		MinecraftClientCompat.setOverlayMessage(client,
			Component.translatable("lorbera.auto_eat.return_conflict"), false);
		this.pendingReturn = null;
		this.closeOwned(client);
		this.state = State.IDLE;
	}

	/**
	 * Returns true when it used this tick. A held key or an item in use only pauses it.
	 */
	private boolean handleReturn(Minecraft client) {
		RemoteWithdrawal restore = this.pendingReturn;
		if (client.options.keyAttack.isDown() || client.options.keyUse.isDown() || this.actor.isUsingItem()) {
			return true;
		}

		if (this.state == State.WAIT_RETURN_SWAP) {
			PendingRestore local = this.pendingRestore;
			if (!this.safeInventory(client)) {
				this.returnConflict(client);
				return true;
			}
			// After the storage food is confirmed in the hotbar, the return goes on by opening the
			// container.
			if (this.sync.confirmed(local.hotbar, local.food, local.swapRevision)
				&& this.sync.confirmed(local.source, local.original, local.swapRevision)) {
				local.swapped = true;
				restore.hotbar = local.hotbar;
				this.openReturn(client, restore);
				return true;
			}
			if (this.ticks >= this.deadline) {
				this.returnConflict(client);
			}
			return true;
		}

		if (this.state == State.WAIT_RETURN_OPEN) {
			AbstractContainerMenu menu = this.actor.containerMenu;
			if (menu == this.actor.inventoryMenu) {
				if (MinecraftClientCompat.getScreen(client) != null || this.ticks >= this.deadline) {
					this.returnConflict(client);
				}
				return true;
			}
			boolean expected = restore.origin.ender ? menu instanceof ChestMenu : menu instanceof ShulkerBoxMenu;
			if (!expected) {
				this.ownedMenu = null;
				this.returnConflict(client);
				return true;
			}
			if (!this.sync.fullMenuAfter(menu, this.requestRevision)) {
				if (this.ticks >= this.deadline) {
					this.returnConflict(client);
				}
				return true;
			}
			this.ownedMenu = menu;
			// Before the SWAP, the original menu slot must still be empty and accept the item, and
			// the hotbar must hold exactly the stack being returned.
			if (restore.menuSlot < 0 || restore.menuSlot >= menu.slots.size()
				|| !menu.getSlot(restore.menuSlot).getItem().isEmpty()
				|| !menu.getSlot(restore.menuSlot).mayPlace(restore.returning)
				|| !ItemStack.matches(this.actor.getInventory().getItem(restore.hotbar), restore.returning)) {
				this.returnConflict(client);
				return true;
			}
			this.requestRevision = this.sync.revision();
			this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
			this.state = State.WAIT_RETURN;
			if (!sendInput(client, menu, restore.menuSlot, restore.hotbar, ContainerInput.SWAP)) {
				this.returnConflict(client);
			}
			return true;
		}

		if (this.state == State.WAIT_RETURN) {
			if (this.actor.containerMenu != this.ownedMenu) {
				this.ownedMenu = null;
				this.returnConflict(client);
				return true;
			}
			// The return is done once the hotbar is confirmed empty and the menu slot is confirmed
			// to hold the returned stack.
			if (this.sync.confirmed(restore.hotbar, ItemStack.EMPTY, this.requestRevision)
				&& this.sync.confirmedMenuSlot(this.ownedMenu, restore.menuSlot, restore.returning, this.requestRevision)) {
				this.pendingReturn = null;
				this.closeOwned(client);
				this.state = State.IDLE;
				if (this.pendingRestore == null && !this.feeding) {
					this.finishSelection();
				}
			} else if (this.ticks >= this.deadline) {
				this.returnConflict(client);
			}
			return true;
		}

		ItemStack current = this.actor.getInventory().getItem(restore.inventorySlot);
		// If everything taken was eaten and the slot is empty, there is nothing to return. While
		// feeding goes on and the slot still holds allowed food, the return is deferred.
		if (current.isEmpty() && restore.consumed == restore.taken) {
			this.pendingReturn = null;
			if (!this.feeding) {
				this.finishSelection();
			}
			return false;
		}
		if (this.feeding && AutoEatFoodRules.isAllowed(current)) {
			return false;
		}
		if (!Configs.AUTO_EAT_RESTORE_SLOT.getBooleanValue()) {
			this.pendingReturn = null;
			this.finishSelection();
			return false;
		}
		if (!this.safeInventory(client)
			|| Configs.AUTO_EAT_PAUSE_COMBAT.getBooleanValue()
			&& (this.actor.hurtTime > 0 || this.ticks < this.combatUntil)) {
			return true;
		}
		// Only the exact leftover may go back (16 taken with 3 eaten needs 13 in the slot), or the
		// remainder once all was eaten, and the container must still match its expected stack.
		boolean remaining = ItemStack.isSameItemSameComponents(current, restore.food)
			&& current.getCount() == restore.taken - restore.consumed;
		boolean remainder = restore.consumed == restore.taken && isUseRemainder(current, restore.food);
		if (!(remaining || remainder)
			|| !ItemStack.matches(this.actor.getInventory().getItem(restore.origin.index), restore.origin.stack)) {
			this.returnConflict(client);
			return true;
		}
		restore.returning = current.copy();
		// Hotbar food can be swapped into the menu directly; storage food is first swapped into
		// the hotbar by beginSwap.
		if (restore.inventorySlot < HOTBAR_SLOTS) {
			restore.hotbar = restore.inventorySlot;
			this.openReturn(client, restore);
		} else {
			this.beginSwap(client, restore.inventorySlot, true);
			if (this.pendingRestore != null) {
				this.state = State.WAIT_RETURN_SWAP;
			} else {
				this.returnConflict(client);
			}
		}
		return true;
	}

	private void openReturn(Minecraft client, RemoteWithdrawal restore) {
		if (!this.safeInventory(client)
			|| !ItemStack.matches(this.actor.getInventory().getItem(restore.origin.index), restore.origin.stack)
			|| !AutoEatQuickShulkerBridge.open(client, restore.origin.index)) {
			this.returnConflict(client);
			return;
		}
		this.requestRevision = this.sync.revision();
		this.deadline = this.ticks + RESPONSE_TIMEOUT_TICKS;
		this.state = State.WAIT_RETURN_OPEN;
	}

	private int capacity(ItemStack food) {
		// Total room for the food across storage. An empty slot adds a full stack and a matching
		// stack adds its free space; for example, two empty slots and a matching stack of 60 out
		// of 64 give 64 + 64 + 4 = 132.
		int capacity = 0;
		for (int index = 0; index < STORAGE_SLOTS; ++index) {
			ItemStack current = this.actor.getInventory().getItem(index);
			if (current.isEmpty()) {
				capacity += food.getMaxStackSize();
			} else if (ItemStack.isSameItemSameComponents(current, food)) {
				capacity += Math.max(0, current.getMaxStackSize() - current.getCount());
			}
		}
		return capacity;
	}

	private List<ItemStack> inventorySnapshot() {
		ArrayList<ItemStack> items = new ArrayList<>(STORAGE_SLOTS);
		for (int index = 0; index < STORAGE_SLOTS; ++index) {
			items.add(this.actor.getInventory().getItem(index).copy());
		}
		return items;
	}

	private boolean inventoryMatches(List<ItemStack> snapshot) {
		for (int index = 0; index < STORAGE_SLOTS; ++index) {
			if (!ItemStack.matches(snapshot.get(index), this.actor.getInventory().getItem(index))) {
				return false;
			}
		}
		return true;
	}

	private static ItemStack useRemainder(ItemStack food) {
		return AutoEatFoodRules.useRemainder(food);
	}

	private static boolean isUseRemainder(ItemStack stack, ItemStack food) {
		// True only for a non-empty stack that exactly matches the remainder of the given food.
		return !stack.isEmpty() && ItemStack.matches(stack, useRemainder(food));
	}

	private boolean canKeepUseRemainder(ItemStack food, boolean incoming) {
		ItemStack remainder = useRemainder(food);
		// With one item or no remainder it returns true, because the remainder can take the eaten
		// item's own slot. For food already held, the remainder only needs to fit in the existing
		// room.
		if (food.getCount() <= 1 || remainder.isEmpty()) {
			return true;
		}
		if (!incoming) {
			return this.capacity(remainder) >= remainder.getCount();
		}

		// Incoming food is placed first: the empty slots it needs after merging are subtracted
		// before the remainder is fitted. For example, 10 items with a 1-item remainder of stack
		// size 16 and two empty slots use one slot and leave room for 16, so the result is true;
		// with one empty slot it is false.
		int emptySlots = 0;
		int foodMergeCapacity = 0;
		int remainderMergeCapacity = 0;
		for (int index = 0; index < STORAGE_SLOTS; ++index) {
			ItemStack current = this.actor.getInventory().getItem(index);
			if (current.isEmpty()) {
				++emptySlots;
				continue;
			}
			int free = Math.max(0, current.getMaxStackSize() - current.getCount());
			if (ItemStack.isSameItemSameComponents(current, food)) {
				foodMergeCapacity += free;
			}
			if (ItemStack.isSameItemSameComponents(current, remainder)) {
				remainderMergeCapacity += free;
			}
		}
		int newFoodCount = Math.min(Math.max(0, food.getCount() - foodMergeCapacity), emptySlots * food.getMaxStackSize());
		int usedEmptySlots = (newFoodCount + food.getMaxStackSize() - 1) / food.getMaxStackSize();
		return remainderMergeCapacity + (emptySlots - usedEmptySlots) * remainder.getMaxStackSize()
			>= remainder.getCount();
	}

	/**
	 * A withdrawal needs at least one empty storage slot for the food to land in.
	 */
	private boolean hasEmptyStorage() {
		for (int index = 0; index < STORAGE_SLOTS; ++index) {
			if (this.actor.getInventory().getItem(index).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private void closeOwned(Minecraft client) {
		// The menu is closed only while it is still the open one and the cursor is empty;
		// ownership is forgotten in every case.
		if (this.ownedMenu != null && this.actor != null && this.actor.containerMenu == this.ownedMenu
			&& this.ownedMenu.getCarried().isEmpty()) {
			this.actor.closeContainer();
			MinecraftClientCompat.setScreen(client, null);
		}
		this.ownedMenu = null;
	}

	private void cancel(Minecraft client, boolean manual) {
		// A manual cancel also stops the selection restore and drops an active return. The use is
		// released only if this service started it and still holds that food. WAIT_RESTORE and
		// WAIT_SILENT keep their state while their answers are outstanding, and a non-manual
		// cancel leaves return states running.
		if (manual) {
			this.restoreSelection = false;
		}
		if (this.ownsUse && this.actor != null && client.gameMode != null && this.actor == client.player
			&& this.actor.isUsingItem() && ItemStack.isSameItemSameComponents(this.actor.getUseItem(), this.eatingFood)) {
			client.gameMode.releaseUsingItem(this.actor);
		}
		this.ownsUse = false;
		this.feeding = false;
		this.candidates.clear();
		this.closeOwned(client);
		if (manual && this.returning()) {
			this.pendingReturn = null;
		}
		if (this.state != State.WAIT_RESTORE && this.state != State.WAIT_SILENT
			&& (manual || !this.returning())) {
			this.state = State.IDLE;
		}
		if (this.pendingRestore == null) {
			this.finishSelection();
		}
		this.nextScan = this.ticks + IDLE_RESCAN_TICKS;
	}

	private void finishSelection() {
		// Skipped during a silent wait. The earlier slot is reselected only when restoring is
		// enabled, no manual cancel happened and the player still has this service's slot
		// selected; both fields are reset afterwards.
		if (this.state == State.WAIT_SILENT) {
			return;
		}
		if (this.actor != null && this.selectedBefore >= 0 && this.restoreSelection
			&& Configs.AUTO_EAT_RESTORE_SLOT.getBooleanValue()
			&& selectedSlot(this.actor.getInventory()) == this.activeSlot) {
			selectSlot(this.actor.getInventory(), this.selectedBefore);
		}
		this.selectedBefore = -1;
		this.activeSlot = -1;
	}

	/**
	 * Resets the session but leaves ticks, restoreSelection and the recorded stacks as they are.
	 */
	private void clearSession() {
		this.actor = null;
		this.level = null;
		this.state = State.IDLE;
		this.pendingRestore = null;
		this.pendingReturn = null;
		this.silentResult = null;
		this.silentSuppressed = false;
		this.silentWarned = false;
		this.ownedMenu = null;
		this.opening = null;
		this.candidates.clear();
		this.emptyContainers.clear();
		this.feeding = false;
		this.ownsUse = false;
		this.remoteSuppressed = false;
		this.selectedBefore = -1;
		this.activeSlot = -1;
		this.nextScan = 0L;
		this.combatUntil = 0L;
	}

	private static int selectedSlot(Inventory inventory) {
		return inventory.getSelectedSlot();
	}

	private static void selectSlot(Inventory inventory, int slot) {
		inventory.setSelectedSlot(slot);
	}

	private enum State {
		IDLE,
		WAIT_SWAP,
		EATING,
		WAIT_SILENT,
		WAIT_OPEN,
		WAIT_TAKE,
		WAIT_RESTORE,
		WAIT_RETURN_SWAP,
		WAIT_RETURN_OPEN,
		WAIT_RETURN
	}

	/**
	 * Pending return of withdrawn food: the container with its expected stack, the menu slot the
	 * food came from, the inventory slot it landed in and the count taken. consumed grows in
	 * mealFinished, and hotbar and returning are set when the return starts.
	 */
	private static final class RemoteWithdrawal {
		final Candidate origin;
		final int menuSlot;
		final int inventorySlot;
		final int taken;
		final ItemStack food;
		int consumed;
		int hotbar = -1;
		ItemStack returning;

		RemoteWithdrawal(Candidate origin, int menuSlot, int inventorySlot, ItemStack food) {
			this.origin = origin;
			this.menuSlot = menuSlot;
			this.inventorySlot = inventorySlot;
			this.food = food.copy();
			this.taken = food.getCount();
		}
	}

	/**
	 * Pending undo of a swap between a storage slot and a hotbar slot, with the selected slot and
	 * copies of both stacks at swap time. swapped is set once the swap is confirmed, and remainder
	 * holds the hotbar content sent back by the swap-back.
	 */
	private static final class PendingRestore {
		final int source;
		final int hotbar;
		final int selected;
		final ItemStack food;
		final ItemStack original;
		final long swapRevision;
		boolean swapped;
		boolean warned;
		ItemStack remainder;

		PendingRestore(int source, int hotbar, int selected, ItemStack food, ItemStack original, long revision) {
			this.source = source;
			this.hotbar = hotbar;
			this.selected = selected;
			this.food = food.copy();
			this.original = original.copy();
			this.swapRevision = revision;
		}
	}

	private record Candidate(int index, ItemStack stack, boolean ender) {
	}

	/**
	 * A container remembered as empty: its stack, and an inventory snapshot or null.
	 */
	private record ContainerScan(ItemStack stack, List<ItemStack> inventory) {
	}
}
