/*
 * Exercises glow rules end to end: parsing and encoding of the pipe-separated rule strings, the
 * rules and search screens that edit them, rule hotkeys, entity outline colors, and the block scan
 * with its render submissions. All tests share one static client, level and player set up once,
 * along with the static config values. rules() saves and reloads the config so services and
 * hotkeys see the new lists, and tests that change the mode set it back. Screens are driven by
 * clicking at widget positions and typing characters, and mixin handlers are reached by name
 * through call.
 */
package io.github.lorbera.xaerobinding.feature;

import static io.github.lorbera.xaerobinding.feature.EntityGlowRule.TargetType.*;
import static io.github.lorbera.xaerobinding.feature.RenderFiltersTest.call;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import fi.dy.masa.malilib.event.*;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.util.StringUtils;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.*;
import io.github.lorbera.xaerobinding.gui.*;
import io.github.lorbera.xaerobinding.mixin.*;

import java.nio.file.*;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.SubmitNodeStorage.Submission;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.*;
import net.minecraft.client.renderer.state.level.*;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class GlowRulesTest {
    /**
     * The outline render type, used both as the expected type of block submissions and as the type
     * handed to the block entity collector.
     */
    private static final RenderType OUTLINE = RenderTypes.outline(TextureAtlas.LOCATION_BLOCKS);
    private static final Identifier COW = Identifier.parse("minecraft:cow");
    // Not registered, but saved before: it may stay.
    private static final String OLD = "entity|minecraft:zombie|FFFF0000|true|";
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        FabricLoader.getInstance().setGameDir(dir);
        mc = new Minecraft();
        mc.level = new ClientLevel(Level.OVERWORLD);
        // The player is in the level before the mod initializes.
        mc.level.addFreshEntity(mc.player = new LocalPlayer(mc.level, new ClientPacketListener()));
        new XaeroWorldBinding().onInitializeClient();
        Configs.ENTITY_GLOW_HIGHLIGHT.setBooleanValue(true);
    }

    // Saved and loaded back, which reloads the services and hotkeys.
    static void rules(String... encoded) {
        // The block list is cleared each time, so only the given strings are loaded.
        Configs.ENTITY_GLOW_RULES.setStrings(List.of(encoded));
        Configs.BLOCK_GLOW_RULES.setStrings(List.of());
        new Configs().save();
        Configs.loadFromFile();
    }

    @Test
    void theRulesScreenShowsRowErrorsThenSavesAndReloads() {
        var parent = new LorbeRaConfigScreen();
        GuiBase screen = addRow(parent);
        // Each row is an id, a color and the error key expected for it. "Bad Id" is malformed,
        // "#12" has too few digits, zombie duplicates the old rule, and husk is well formed but
        // unregistered. The last row is valid, so the loop breaks after saving it.
        String[][] rows = {{"Bad Id", "#FF00FF00", "invalid_id"}, {"minecraft:cow", "#12", "invalid_color"},
            {"minecraft:zombie", "#FF00FF00", "duplicate"}, {"minecraft:husk", "#FF00FF00", "unknown_id"},
            {"minecraft:cow", "00ff00", null}};
        for (String[] row : rows) {
            type(screen, 2, row[0]);
            type(screen, 3, row[1]);
            click(screen, "lorbera.entity_glow.save", 0);
            if (row[2] == null) break;
            // The message takes 2, the new row's number, since the old rule is row 1.
            String error = Component.translatable("lorbera.entity_glow." + row[2], 2).getString();
            assertTrue(render(screen).texts.stream().anyMatch(text -> text.text().equals(error)), error);
            // A rejected save leaves the stored list unchanged.
            assertEquals(List.of(OLD), Configs.ENTITY_GLOW_RULES.getStrings());
        }
        assertSame(parent, mc.screen);
        // The six-digit color gains full alpha, 00ff00 becoming FF00FF00, and the rule is encoded
        // with enabled true and an empty hotkey.
        assertEquals(List.of(OLD, "entity|minecraft:cow|FF00FF00|true|"), Configs.ENTITY_GLOW_RULES.getStrings());
        assertEquals(0xFF00FF00, EntityGlowService.resolve(EntityType.COW.create(mc.level)));
        // One hotkey per rule: the old zombie rule and the cow, and three once the pig is added.
        assertEquals(2, GlowRuleHotkeys.getHotkeys().size());

        // A rule added on the settings' Glow tab is in force once the settings close.
        click(parent, "lorbera.gui.tab.glow", 0);
        // Field 1 on the Glow tab holds all rules as one comma-joined string, so the pig rule goes
        // after the current ones.
        type(parent, 1, String.join(",", Configs.ENTITY_GLOW_RULES.getStrings()) + ",entity|minecraft:pig|FFFF00FF|true|");
        // Key 256 is Escape, which closes the settings and puts the new list in force.
        parent.keyPressed(new KeyEvent(256, 0));
        assertEquals(0xFFFF00FF, EntityGlowService.resolve(EntityType.PIG.create(mc.level)));
        assertEquals(3, GlowRuleHotkeys.getHotkeys().size());
    }

    @Test
    void theSearchScreenGivesTheRowItsIdAndCancelKeepsTheOldRules() {
        var parent = new LorbeRaConfigScreen();
        GuiBase screen = addRow(parent);
        // Index 1 picks the new row's search button, as the old row has the first one.
        click(screen, "lorbera.entity_glow.search", 1);
        GuiBase search = assertInstanceOf(EntityGlowSearchScreen.class, mc.screen);
        // "CO" in capitals still finds the cow, so matching ignores case.
        type(search, 0, "CO");
        render(search);
        assertEquals(List.of("Cow  [minecraft:cow]", "<"),
                search.getButtons().stream().map(button -> button.getDisplayString()).toList().subList(0, 2));
        click(search, search.getButtons().get(0));
        // Field 2 is the new row's id field, since fields 0 and 1 belong to the old row.
        assertEquals("minecraft:cow", screen.getTextFields().get(2).getValueWrapper());
        click(screen, "lorbera.entity_glow.cancel", 0);
        assertSame(parent, mc.screen);
        // Cancel discards the new row along with its id.
        assertEquals(List.of(OLD), Configs.ENTITY_GLOW_RULES.getStrings());
    }

    @Test
    void aRuleHotkeyTogglesItsRuleAndSaves() throws Exception {
        // A cow rule bound to G, encoded so the disabled form can be made by replacing "true".
        String cow = new EntityGlowRule(ENTITY, COW, 0xFF00FF00, true, "G").encode();
        rules(cow, "entity|minecraft:pig|FF0000FF|true|");
        // Set directly in the block list after the reload, to show that the toggle gathers rules
        // from both lists.
        Configs.BLOCK_GLOW_RULES.setStrings(List.of("block|minecraft:stone|FFFFFF00"));
        // Key code 71 is G, which toggles the cow rule off.
        InputEventHandler.onKeyInput(71, true);
        var entity = EntityType.COW.create(mc.level);
        assertNull(EntityGlowService.resolve(entity));
        // All rules are written back into the entity list.
        String off = cow.replace("true", "false");
        // The block rule comes back with an enabled flag and empty hotkey added, and the block
        // list ends empty.
        assertEquals(List.of(off, "entity|minecraft:pig|FF0000FF|true|", "block|minecraft:stone|FFFFFF00|true|"),
                Configs.ENTITY_GLOW_RULES.getStrings());
        assertEquals(List.of(), Configs.BLOCK_GLOW_RULES.getStrings());
        // The config file already holds the toggled rule, so the toggle is written to disk at
        // once.
        assertTrue(Files.readString(dir.resolve("config/lorbera.json")).contains(off));
        // A release and a new press toggle the rule back on.
        InputEventHandler.onKeyInput(71, false);
        InputEventHandler.onKeyInput(71, true);
        assertEquals(0xFF00FF00, EntityGlowService.resolve(entity));
    }

    @Test
    void matchedEntitiesGetTheirRuleOutline() {
        // A bread item matches two rules: the item rule for bread and the entity rule for all item
        // entities.
        rules("entity|minecraft:item|FF0000FF", "item|minecraft:bread|FFFF0000", "entity|minecraft:cow|8000FF00",
                "entity|minecraft:sheep|FFFFFFFF|false|");
        // The item rule wins for bread with red FFFF0000, while an apple matches only the entity
        // rule and gets blue FF0000FF.
        assertEquals(0xFFFF0000, outline(new ItemEntity(mc.level, 0, 0, 0, new ItemStack(Items.BREAD))));
        assertEquals(0xFF0000FF, outline(new ItemEntity(mc.level, 0, 0, 0, new ItemStack(Items.APPLE))));
        // The rule's alpha of 80 is kept in the outline color.
        assertEquals(0x8000FF00, outline(EntityType.COW.create(mc.level)));
        // A disabled rule and an entity with no rule both leave the outline color at 0.
        assertEquals(0, outline(EntityType.SHEEP.create(mc.level)));
        assertEquals(0, outline(EntityType.PIG.create(mc.level)));
        Configs.ENTITY_GLOW_HIGHLIGHT.setBooleanValue(false);
        assertEquals(0, outline(EntityType.COW.create(mc.level)));
        Configs.ENTITY_GLOW_HIGHLIGHT.setBooleanValue(true);
        Configs.ENTITY_GLOW_MODE.setOptionListValue(EntityGlowMode.ALL);
        Configs.ENTITY_GLOW_ALL_COLOR.setIntegerValue(0x1234AB56);
        // In ALL mode every entity takes the all-color with its alpha forced to FF, so 1234AB56
        // becomes FF34AB56.
        assertEquals(0xFF34AB56, outline(EntityType.PIG.create(mc.level)));
        // Set back because the config is static and later tests expect single mode.
        Configs.ENTITY_GLOW_MODE.setOptionListValue(EntityGlowMode.SINGLE);
    }

    @Test
    void aBlockFoundByTheScanIsSubmittedInItsRuleColor() {
        rules("block|minecraft:emerald_block|FF00FF00");
        BlockPos pos = new BlockPos(12, 64, 0);
        mc.level.setBlockAndUpdate(pos, Blocks.EMERALD_BLOCK.defaultBlockState());
        mc.player.setPos(0.5, 64, 0.5);
        // Nearest first, 1024 a tick: 12 blocks away takes some ticks.
        assertEquals(0, tick(1, pos));
        // Ten ticks in, the scan has reached the block and colorAt returns the rule color.
        assertEquals(0xFF00FF00, tick(10, pos));

        var renderer = new BlockGlowLevelRendererMixin() {};
        var frame = new LevelRenderState();
        frame.cameraRenderState = new CameraRenderState(new Vec3(0.5, 65, 0.5));
        // The outline pass marks the frame to show outlines once a glowing block is known.
        call(renderer, "lorbera$blockOutlinePass", null, frame);
        assertTrue(frame.shouldShowEntityOutlines);
        var storage = new SubmitNodeStorage();
        call(renderer, "lorbera$submitBlockOutlines", new PoseStack(), frame, storage, null);
        // The translation is block minus camera: 12 − 0.5, 64 − 65 and 0 − 0.5 give 11.5, −1 and
        // −0.5.
        assertEquals(List.of(new Submission(0, OUTLINE, new Matrix4f().translation(11.5F, -1, -0.5F),
                List.of(new BlockStateModelPart("Block{minecraft:emerald_block}")), 15728880, 0, 0xFF00FF00, null)),
                storage.submissions);

        // A block entity there submits through a collector that changes only the outline color.
        var blockEntities = new BlockGlowBlockEntityMixin() {};
        var chest = new BlockEntityRenderState();
        chest.blockPos = pos;
        storage.submissions.clear();
        var wrapped = (SubmitNodeCollector) call(blockEntities, "lorbera$glowCollector", storage, chest);
        SubmitNodeCollector.CustomGeometryRenderer geometry = (at, vertices) -> { };
        // The color passed in, 0 here and −1 below, is replaced by the rule color, while order,
        // light and overlay pass through.
        wrapped.submitBlockModel(new PoseStack(), OUTLINE, List.of(), new int[0], 15728880, 7, 0);
        wrapped.order(2).submitBlockModel(new PoseStack(), OUTLINE, List.of(), new int[0], 15728880, 7, -1);
        // Custom geometry is recorded as given: the geometry object with zero light, overlay and
        // color.
        wrapped.submitCustomGeometry(new PoseStack(), OUTLINE, geometry);
        assertEquals(List.of(new Submission(0, OUTLINE, new Matrix4f(), List.of(), 15728880, 7, 0xFF00FF00, null),
                new Submission(2, OUTLINE, new Matrix4f(), List.of(), 15728880, 7, 0xFF00FF00, null),
                new Submission(0, OUTLINE, new Matrix4f(), List.of(), 0, 0, 0, geometry)), storage.submissions);
        // One block up has no rule color, so the storage itself comes back unwrapped.
        chest.blockPos = pos.offset(0, 1, 0);
        assertSame(storage, call(blockEntities, "lorbera$glowCollector", storage, chest));

        // Four blocks on, the scan restarts.
        mc.player.setPos(4.5, 64, 0.5);
        // A restart clears the found color, so the first tick after the move reports 0, and two
        // more ticks find the block again, now 7.5 blocks away along x.
        assertEquals(0, tick(1, pos));
        assertEquals(0xFF00FF00, tick(2, pos));
    }

    @Test
    void rulesParseEncodeAndLoadInOrder() {
        // A rule with every field set, including a two-key hotkey, survives an encode followed by
        // a parse.
        EntityGlowRule rule = new EntityGlowRule(EntityGlowRule.TargetType.ITEM, Identifier.parse("minecraft:bread"),
                0x80FF0000, false, "LEFT_CONTROL,G");
        assertEquals(rule, EntityGlowRule.parse(rule.encode()));
        // Spaces are trimmed and the id lowercased, and with no color the default is used.
        assertEquals(new EntityGlowRule(ENTITY, COW, EntityGlowRule.DEFAULT_COLOR), EntityGlowRule.parse("entity| Minecraft:Cow "));
        // A bare path gets the minecraft namespace, and a six-digit color gains alpha FF.
        assertEquals(new EntityGlowRule(ENTITY, COW, 0xFF00FF00), EntityGlowRule.parse("entity|cow|#00ff00"));
        // Rejected: too few fields, an unknown type, a blank or malformed id, an empty color, four
        // fields without the trailing hotkey field, an uppercase TRUE, a bad hotkey, and null.
        for (String bad : new String[] {"entity", "mob|cow", "entity| ", "entity|Bad Id", "entity|cow|",
            "entity|cow|FFFFFF|true", "entity|cow|FFFFFF|TRUE|", "entity|cow|FFFFFF|true|R%", null}) {
            assertNull(EntityGlowRule.parse(bad), bad);
        }
        // Spaces are trimmed, and eight hex digits keep their own alpha.
        assertEquals(0x80FF0000, EntityGlowRule.parseColor(" 80ff0000 "));
        // Rejected: empty, five digits, an 0x prefix, non-hex digits and null.
        for (String bad : new String[] {"", "#12345", "0x00FF00", "#GG0000", null}) {
            assertNull(EntityGlowRule.parseColor(bad), bad);
        }

        // Loading reads the entity list and then the block list and skips junk. A rule whose type
        // and id already appeared is dropped, so the second cow and the yellow stone lose to
        // earlier entries, and block rules stored in the entity list are kept.
        Configs.ENTITY_GLOW_RULES.setStrings(List.of("entity|cow|FF0000FF", "junk", "block|stone|FF00FF00",
                "entity|minecraft:cow|FFFF0000"));
        Configs.BLOCK_GLOW_RULES.setStrings(List.of("block|oak_log", "block|stone|FFFFFF00"));
        assertEquals(List.of(new EntityGlowRule(ENTITY, COW, 0xFF0000FF),
                new EntityGlowRule(BLOCK, Identifier.parse("minecraft:stone"), 0xFF00FF00),
                new EntityGlowRule(BLOCK, Identifier.parse("minecraft:oak_log"), EntityGlowRule.DEFAULT_COLOR)), EntityGlowRule.loadAll());
    }

    // From the config screen, with a new row below the old rule.
    private static GuiBase addRow(LorbeRaConfigScreen parent) {
        // Starts from the old rule alone, opens the rules screen from the config screen and adds a
        // row.
        rules(OLD);
        mc.setScreen(parent);
        click(parent, "lorbera.gui.button.entity_glow_rules", 0);
        GuiBase screen = assertInstanceOf(EntityGlowRulesScreen.class, mc.screen);
        click(screen, "lorbera.entity_glow.add", 0);
        render(screen);
        return screen;
    }

    // Selects all and types over it.
    private static void type(GuiBase gui, int field, String text) {
        click(gui, gui.getTextFields().get(field));
        // Key 65 with modifier 2 is Ctrl+A in GLFW codes.
        gui.keyPressed(new KeyEvent(65, 2));
        text.chars().forEach(c -> gui.charTyped(new CharacterEvent(c)));
    }

    private static void click(GuiBase gui, String key, int index) {
        String label = StringUtils.translate(key);
        // The index picks among buttons sharing a label, as each row has its own.
        click(gui, gui.getButtons().stream().filter(button -> button.getDisplayString().equals(label)).toList().get(index));
    }

    private static void click(GuiBase gui, WidgetBase widget) {
        // Left click one pixel inside the widget's top-left corner.
        gui.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0), false);
    }

    private static GuiGraphicsExtractor render(GuiBase gui) {
        var graphics = new GuiGraphicsExtractor(gui.width, gui.height);
        // The graphics are returned so tests can search the text it collected.
        gui.extractRenderState(graphics, 0, 0, 0F);
        return graphics;
    }

    private static int outline(Entity entity) {
        var state = new EntityRenderState();
        // Runs the outline handler on a fresh state, so 0 means no outline color was set.
        call(new EntityGlowOutlineMixin() {}, "lorbera$ruleOutline", entity, state, 0F, null);
        return state.outlineColor;
    }

    private static int tick(int ticks, BlockPos pos) {
        for (int i = 0; i < ticks; i++) {
            mc.tick();
            TickHandler.getInstance().onClientTick(mc);
        }
        // Ticks like the game, then returns the scanner's color for the position, 0 when none.
        return BlockGlowService.getInstance().colorAt(pos);
    }
}
