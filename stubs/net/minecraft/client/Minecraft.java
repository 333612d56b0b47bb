// Stand-in for Minecraft's client (not the game's code): plain state a host fills in; no window, no rendering.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The host builds one with {@code new Minecraft()} (which makes it the instance), then sets
 * {@link #player}, {@link #level}, {@link #gameMode} and the flags below. The window is a fixed
 * 854x480 at GUI scale 2, so screens are opened at {@link #GUI_WIDTH} x {@link #GUI_HEIGHT}.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static volatile Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    /** What the crosshair points at; the host sets it (null means nothing). */
    public HitResult hitResult;
    public Screen screen;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final LanguageManager languageManager = new LanguageManager();
    private final ModelManager modelManager = new ModelManager();
    private ResourceManager resourceManager = new ResourceManager() {};
    private IntegratedServer singleplayerServer;
    private Entity cameraEntity;
    private boolean windowActive = true;
    private boolean paused;

    public Minecraft() {
        this.gui = new Gui(this);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Calls removed() on the old screen, then sizes and initialises the new one at the fixed GUI size. */
    public void setScreen(Screen next) {
        Screen previous = this.screen;
        this.screen = next;
        if (previous != null && previous != next) previous.removed();
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /**
     * Queues the task for the client thread, even when called on it, so work handed over from
     * packets or the server always runs at the next {@link #runAllTasks()} (called by {@link #tick()}).
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: runs queued tasks, including ones they queue, until none is left. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /**
     * Host: the game's own part of a client tick: runs queued tasks, ticks the open screen, then the
     * level (time and entities) unless paused. The mod's handlers run after it, fired by the host.
     */
    public void tick() {
        runAllTasks();
        if (screen != null) screen.tick();
        if (level != null && !paused) level.tick();
    }

    /** Host: key handling (the game's is in its tick); a used item is released while the use key is up. */
    public void handleKeybinds() {
        if (player.isUsingItem() && !options.keyUse.isDown()) gameMode.releaseUsingItem(player);
    }

    /** The player's connection, as the game keeps it on the player; null outside a world. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Host: the integrated server of a singleplayer world, or null for a remote server. */
    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** The entity the view follows: the one set, else the player. */
    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    /** Host: whether the game window has focus (true at start). */
    public void setWindowActive(boolean active) {
        this.windowActive = active;
    }

    public boolean isPaused() {
        return paused;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    /** The attack key's click: attacks the entity under the crosshair, if any, and swings the main hand. */
    public boolean startAttack() {
        if (hitResult instanceof EntityHitResult hit) gameMode.attack(player, hit.getEntity());
        player.swing(InteractionHand.MAIN_HAND);
        return false;
    }

    /** The use key's click: interacts with the entity under the crosshair, if any, and swings the main hand. */
    public void startUseItem() {
        if (hitResult instanceof EntityHitResult hit) gameMode.interact(player, hit.getEntity(), hit, InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);
    }
}
