/*
 * Runs Auto Eat end to end against a client and an integrated server, and separately checks its
 * food rules and the server-side statuses of silent eating. Several game methods are overridden to
 * hand control to the mod's mixin handlers through the call helper, each with a fresh cancellable
 * CallbackInfo: the client's keybind step, its packet listener and the mirror player's particle
 * call. start builds both sides and links the client player with its server mirror. tick then
 * advances the client, the mod and the server in a fixed order.
 */
package io.github.lorbera.xaerobinding.feature;

import static io.github.lorbera.xaerobinding.feature.RenderFiltersTest.call;
import static io.github.lorbera.xaerobinding.feature.AutoEatFoodRules.isAllowed;
import static io.github.lorbera.xaerobinding.feature.AutoEatFoodRules.isBetter;
import static io.github.lorbera.xaerobinding.feature.SilentFoodTransaction.consume;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.malilib.event.TickHandler;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.AutoEatFilterMode;
import io.github.lorbera.xaerobinding.config.AutoEatFoodPriority;
import io.github.lorbera.xaerobinding.config.AutoEatSourceMode;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.mixin.AutoEatInputMixin;
import io.github.lorbera.xaerobinding.mixin.AutoEatInventorySyncMixin;
import io.github.lorbera.xaerobinding.mixin.AutoEatUseMixin;
import io.github.lorbera.xaerobinding.mixin.SilentFoodEffectsMixin;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.kyrptonaught.quickshulker.network.OpenShulkerPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Game classes are subclassed to call the Auto Eat mixins where they inject. */
class AutoEatServiceTest {
    /**
     * One-item stacks serve as inventory filler and as patterns for ItemStack.matches. That method
     * compares counts too, so BREAD only matches a slot holding exactly one bread.
     */
    static final ItemStack APPLE = new ItemStack(Items.APPLE);
    static final ItemStack BREAD = new ItemStack(Items.BREAD);
    static final ItemStack BEEF = new ItemStack(Items.COOKED_BEEF);
    static final ItemStack STONE = new ItemStack(Items.STONE);
    @TempDir
    Path dir;
    final Minecraft mc = new Minecraft() {
        public void handleKeybinds() {
            // While the player uses an item without the use key held, the use is released only if
            // the AutoEatUseMixin handler returns true for this game mode and player.
            if (player.isUsingItem() && !options.keyUse.isDown() && (boolean) call(new AutoEatUseMixin() {}, "lorbera$keepAutoEatUse", gameMode, player)) gameMode.releaseUsingItem(player);
        }
    };
    final IntegratedServer server = new IntegratedServer();
    final ServerPlayer mirror = new ServerPlayer(server.createLevel(Level.OVERWORLD)) {
        // The stand-in emitParticlesAndSounds is this call alone, so skipping it is cancelling at its HEAD.
        public void spawnItemParticles(ItemStack stack, int count) {
            // Cancellable, so the handler can stop the particles; the silent test then expects
            // zero of them.
            CallbackInfo ci = ci();
            call(new SilentFoodEffectsMixin() {}, "lorbera$silentMeal", null, this, stack, count, ci);
            if (!ci.isCancelled()) super.spawnItemParticles(stack, count);
        }
    };
    LocalPlayer player;

    void start(int food, Map<Integer, ItemStack> slots) {
        FabricLoader.getInstance().setGameDir(dir);
        new XaeroWorldBinding().onInitializeClient();
        Configs.CATEGORIES.forEach(c -> c.options().forEach(o -> o.resetToDefault()));
        Configs.AUTO_EAT.setBooleanValue(true);
        // One sync handler instance serves all three packet hooks. Each hook lets the vanilla
        // handling run first, then passes the same packet to its mixin method.
        Object sync = new AutoEatInventorySyncMixin() {};
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = player = new LocalPlayer(mc.level, new ClientPacketListener() {
            public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
                super.handleContainerContent(packet);
                call(sync, "lorbera$fullMenu", packet, ci());
            }

            public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
                super.handleContainerSetSlot(packet);
                call(sync, "lorbera$menuSlot", packet, ci());
            }

            public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
                super.handleSetPlayerInventory(packet);
                call(sync, "lorbera$playerSlot", packet, ci());
            }
        });
        mc.level.addFreshEntity(player);
        mc.gameMode = new MultiPlayerGameMode();
        slots.forEach(player.getInventory()::setItem);
        player.getFoodData().setFoodLevel(food);
        // The client gets the integrated server, and the mirror joins the client player before the
        // player list takes it in.
        mc.setSingleplayerServer(server);
        mirror.join(player);
        server.getPlayerList().placeNewPlayer(mirror);
    }

    /**
     * Each pass runs the client tick, then the keybind step that may release a use, then the mod's
     * MaLiLib tick, then the server's queued tasks and the mirror's own tick. The server side
     * therefore catches up within the same pass.
     */
    void tick(int count) {
        for (int i = 0; i < count; i++) {
            mc.tick();
            mc.handleKeybinds();
            TickHandler.getInstance().onClientTick(mc);
            server.runAllTasks();
            mirror.tick();
        }
    }

    ItemStack slot(int slot) {
        return player.getInventory().getItem(slot);
    }

    static CallbackInfo ci() {
        return new CallbackInfo("handler", true);
    }

    void startWithStorageBread() {
        // Food is at 12, stone sits in the selected slot 0, and three bread sit at slot 20,
        // outside the hotbar, so the food has to come from the inventory.
        start(12, Map.of(0, STONE, 20, new ItemStack(Items.BREAD, 3)));
        Configs.AUTO_EAT_SOURCE.setOptionListValue(AutoEatSourceMode.INVENTORY);
    }

    void assertFedAndReselected() {
        // A full bar of 20 and slot 0 selected again show that the meal ended and the player's own
        // selection was restored.
        assertEquals(20, player.getFoodData().getFoodLevel());
        assertEquals(0, player.getInventory().getSelectedSlot());
    }

    @Test
    void eatsTheBestAllowedHotbarFood() {
        start(10, Map.of(0, STONE, 1, new ItemStack(Items.COOKED_BEEF, 4), 2, new ItemStack(Items.BREAD, 4),
            3, new ItemStack(Items.GOLDEN_CARROT, 4), 4, new ItemStack(Items.APPLE, 4)));
        // Beef is blacklisted and stays at 4. Bread stays at 4 because carrot and apple already
        // fill the bar.
        Configs.AUTO_EAT_BLACKLIST.setStrings(List.of("minecraft:cooked_beef"));
        tick(100);
        assertFedAndReselected();
        // SMART: the 6-point carrot fits the 10 missing, then the 4-point apple the 4 left.
        assertEquals(List.of(4, 4, 3, 3), List.of(slot(1).getCount(), slot(2).getCount(), slot(3).getCount(), slot(4).getCount()));
    }

    @Test
    void swapsStorageFoodIntoTheHotbarAndBack() {
        startWithStorageBread();
        // Bread restores 5 points, so from 12 two are eaten: 12 to 17, then to the cap of 20. The
        // last bread returns to slot 20, and hotbar slot 1 is empty again.
        tick(100);
        assertFedAndReselected();
        assertTrue(ItemStack.matches(BREAD, slot(20)) && slot(1).isEmpty());
    }

    @Test
    void eatsOutOfAShulkerBoxAndPutsTheRestBack() {
        ItemStack box = Items.SHULKER_BOX.getDefaultInstance();
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, new ItemStack(Items.BREAD, 3))));
        start(12, Map.of(0, STONE, 9, box));
        // The Quick Shulker source gets a declared mod and a connected open-box channel.
        FabricLoader.getInstance().declareMods("quickshulker");
        ClientPlayNetworking.connect(Set.of(OpenShulkerPacket.OPEN_SHULKER_PACKET), (channel, bytes) -> { });
        Configs.AUTO_EAT_SOURCE.setOptionListValue(AutoEatSourceMode.QUICK_SHULKER);
        tick(120);
        assertFedAndReselected();
        // Two of the three bread are eaten, leaving one in the box's second slot.
        assertEquals(ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, new ItemStack(Items.BREAD))),
            slot(9).get(DataComponents.CONTAINER));
        assertTrue(slot(1).isEmpty());
    }

    @Test
    void eatsOutOfAnEnderChestAndPutsTheRestBack() {
        start(12, Map.of(0, STONE, 9, Items.ENDER_CHEST.getDefaultInstance()));
        // Ender chest contents live on the server player, so the bread is put there and checked
        // there.
        mirror.getEnderChestInventory().setItem(1, new ItemStack(Items.BREAD, 3));
        FabricLoader.getInstance().declareMods("quickshulker");
        ClientPlayNetworking.connect(Set.of(OpenShulkerPacket.OPEN_SHULKER_PACKET), (channel, bytes) -> { });
        Configs.AUTO_EAT_SOURCE.setOptionListValue(AutoEatSourceMode.QUICK_SHULKER);
        tick(120);
        assertFedAndReselected();
        assertTrue(ItemStack.matches(new ItemStack(Items.BREAD), mirror.getEnderChestInventory().getItem(1)));
        assertTrue(slot(1).isEmpty());
    }

    @Test
    void eatsSilentlyThroughTheIntegratedServer() {
        startWithStorageBread();
        Configs.AUTO_EAT_SILENT.setBooleanValue(true);
        // Ten ticks are too few to eat even one bread in hand, which takes 32 ticks, so the meal
        // must be the server's.
        tick(10);
        assertFedAndReselected();
        assertTrue(ItemStack.matches(BREAD, slot(20)));
        assertTrue(mc.gameMode.itemUses.isEmpty());
        assertEquals(0, mirror.itemParticles);
    }

    @Test
    void anUnansweredSilentMealGivesWayToEatingInHandAfterTheTimeout() {
        start(12, Map.of(1, new ItemStack(Items.BREAD, 3)));
        Configs.AUTO_EAT_SILENT.setBooleanValue(true);
        // The server never runs: the silent request gets no reply.
        for (int i = 0; i < 230; i++) {
            mc.tick();
            TickHandler.getInstance().onClientTick(mc);
        }
        // After the wait the mod falls back to one ordinary use with the main hand.
        assertEquals(List.of(InteractionHand.MAIN_HAND), mc.gameMode.itemUses);
    }

    @Test
    void anAttackAManualClickOrAForeignMenuStopsTheMeal() {
        start(10, Map.of(1, new ItemStack(Items.BREAD, 8)));
        Object input = new AutoEatInputMixin() {};
        tick(1);
        assertTrue(player.isUsingItem());
        call(input, "lorbera$pauseFoodForAttack", player, mirror, ci());
        tick(1);
        assertFalse(player.isUsingItem());
        // Not manual: the slot selected before the meal is selected again.
        assertEquals(0, player.getInventory().getSelectedSlot());

        tick(40);
        assertTrue(player.isUsingItem());
        // A manual menu click stops the meal at once, without a tick. Unlike the attack, it leaves
        // slot 1 selected.
        call(input, "lorbera$manualFoodMenuInput", 0, 20, 0, ContainerInput.PICKUP, player, ci());
        assertFalse(player.isUsingItem());
        assertEquals(1, player.getInventory().getSelectedSlot());

        tick(40);
        assertTrue(player.isUsingItem());
        // A chest menu that the mod did not open stops eating on both the client and the server.
        player.containerMenu = ChestMenu.threeRows(7, player.getInventory(), new SimpleContainer(27));
        tick(40);
        assertFalse(player.isUsingItem() || mirror.isUsingItem());
        // All eight bread remain, so none of the three interrupted meals finished.
        assertEquals(8, slot(1).getCount());
    }

    @Test
    void filterListsNutritionAndUseRemainder() {
        // The entry has spaces and capitals yet still blocks bread, so entries are matched trimmed
        // and without regard to case.
        Configs.AUTO_EAT_BLACKLIST.setStrings(List.of(" Minecraft:Bread "));
        ItemStack uneatable = APPLE.copy();
        // Without the consumable component an apple is not food to the rules.
        uneatable.remove(DataComponents.CONSUMABLE);
        assertTrue(isAllowed(APPLE));
        assertFalse(isAllowed(BREAD) || isAllowed(uneatable) || isAllowed(STONE));
        Configs.AUTO_EAT_FILTER_MODE.setOptionListValue(AutoEatFilterMode.WHITELIST);
        Configs.AUTO_EAT_WHITELIST.setStrings(List.of("minecraft:bread"));
        assertTrue(isAllowed(BREAD));
        assertFalse(isAllowed(APPLE));
        assertTrue(ItemStack.matches(new ItemStack(Items.BOWL), AutoEatFoodRules.useRemainder(new ItemStack(Items.MUSHROOM_STEW))));
    }

    @Test
    void eachPriorityPicksItsFood() {
        ItemStack golden = new ItemStack(Items.GOLDEN_APPLE);
        Configs.AUTO_EAT_PRIORITY.setOptionListValue(AutoEatFoodPriority.LEFT_TO_RIGHT);
        // In left-to-right order, beef is not better than an apple even with 20 points missing.
        assertFalse(isBetter(BEEF, APPLE, 20));
        Configs.AUTO_EAT_PRIORITY.setOptionListValue(AutoEatFoodPriority.NUTRITION);
        // By nutrition, beef's 8 beats the apple's 4 even with only 2 missing. The golden apple
        // beats the plain one although both restore 4.
        assertTrue(isBetter(BEEF, APPLE, 2) && isBetter(golden, APPLE, 20));
        assertFalse(isBetter(APPLE, golden, 20));
        Configs.AUTO_EAT_PRIORITY.setOptionListValue(AutoEatFoodPriority.SMART);
        // Fitting beats overshooting; the larger fitting, the smaller overshooting.
        assertTrue(isBetter(APPLE, BEEF, 6) && isBetter(BREAD, APPLE, 6) && isBetter(APPLE, BREAD, 2));
        assertFalse(isBetter(BEEF, APPLE, 6));
    }

    @Test
    void silentFoodStatuses() {
        ServerPlayer player = new ServerPlayer(new MinecraftServer().createLevel(Level.OVERWORLD));
        player.getFoodData().setFoodLevel(10);
        ItemStack bread = new ItemStack(Items.BREAD, 3);
        player.getInventory().setItem(4, bread);
        player.hurtTime = 5;
        assertEquals("BUSY", consume(player, 4, bread, 20, true));
        player.hurtTime = 0;
        // The single BREAD is not the three-bread stack in slot 4, so the request is stale.
        assertEquals("STALE", consume(player, 4, BREAD, 20, true));
        // A limit of 10 with food already at 10 needs nothing.
        assertEquals("NOT_NEEDED", consume(player, 4, bread, 10, true));
        player.getCooldowns().addCooldown(bread, 1);
        assertEquals("COOLDOWN", consume(player, 4, bread, 20, true));
        player.getCooldowns().tick();
        // A copy is accepted, so the stack is matched by content. Eating changes the real stack in
        // the slot from 3 to 2 and food from 10 to 15.
        assertEquals("OK", consume(player, 4, bread.copy(), 20, true));
        assertEquals(15, player.getFoodData().getFoodLevel());
        assertEquals(2, bread.getCount());
        // Two stews leave a bowl, with no room for it.
        ItemStack stews = new ItemStack(Items.MUSHROOM_STEW, 2);
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, slot == 4 ? stews : new ItemStack(Items.STONE, 64));
        assertEquals("NO_SPACE", consume(player, 4, stews, 20, true));
    }
}
