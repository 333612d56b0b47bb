/*
 * Lets the user pick one registry id of the given type from a filtered, paged list of buttons,
 * then hands it back through the callback. initGui reloads and sorts the entries, recreates the
 * search field and builds the buttons. Typing and the page buttons only set buttonsDirty, and the
 * buttons are rebuilt at the next render. Choosing an entry runs the callback and then closes back
 * to the parent.
 */
package io.github.lorbera.xaerobinding.gui;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

import io.github.lorbera.xaerobinding.feature.EntityGlowRule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class EntityGlowSearchScreen extends GuiBase {
    private final EntityGlowRule.TargetType type;
    private final Consumer<Identifier> selected;
    private final List<SearchEntry> entries = new ArrayList<>();
    /**
     * Kept across initGui calls, so a resize restores the filter text.
     */
    private String query = "";
    private int page;
    private boolean buttonsDirty;

    public EntityGlowSearchScreen(Screen parent, EntityGlowRule.TargetType type,
            Consumer<Identifier> selected) {
        this.setParent(parent);
        this.setTitle(Component.translatable(type == EntityGlowRule.TargetType.ENTITY
                ? "lorbera.entity_glow.search_entities"
                : type == EntityGlowRule.TargetType.ITEM
                ? "lorbera.entity_glow.search_items"
                : "lorbera.entity_glow.search_blocks").getString());
        this.type = type;
        this.selected = selected;
    }

    @Override
    public void initGui() {
        super.initGui();
        // Entries are reloaded from the registry on every initGui.
        this.loadEntries();
        int contentWidth = Math.min(550, this.width - 24);
        GuiTextFieldGeneric search = new GuiTextFieldGeneric(
                (this.width - contentWidth) / 2, 36, contentWidth, 20, this.font);
        this.addTextField(search, field -> {
            this.query = field.getValueWrapper();
            // Any change to the query returns to the first page.
            this.page = 0;
            this.buttonsDirty = true;
            return true;
        });
        search.setMaxLengthWrapper(256);
        search.setValueWrapper(this.query);
        search.setCursorPosition(0);
        search.setHighlightPos(0);
        this.rebuildButtons();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick) {
        // Rebuilds buttons here rather than inside text or button callbacks.
        if (this.buttonsDirty) {
            this.rebuildButtons();
            this.buttonsDirty = false;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void loadEntries() {
        this.entries.clear();
        switch (this.type) {
            case ENTITY -> {
                for (EntityType<?> entityType : BuiltInRegistries.ENTITY_TYPE) {
                    this.entries.add(new SearchEntry(BuiltInRegistries.ENTITY_TYPE.getKey(entityType),
                            entityType.getDescription().getString()));
                }
            }
            case ITEM -> {
                for (Item item : BuiltInRegistries.ITEM) {
                    // Air is skipped for items and blocks. Every entity type is listed.
                    if (item != Items.AIR) {
                        this.entries.add(new SearchEntry(BuiltInRegistries.ITEM.getKey(item),
                                item.getDefaultInstance().getHoverName().getString()));
                    }
                }
            }
            case BLOCK -> {
                for (Block block : BuiltInRegistries.BLOCK) {
                    if (block != Blocks.AIR) {
                        this.entries.add(new SearchEntry(BuiltInRegistries.BLOCK.getKey(block),
                                block.getName().getString()));
                    }
                }
            }
        }
        // Sorted by display name, with ties broken by the id string.
        this.entries.sort(Comparator.comparing(SearchEntry::name)
                .thenComparing(entry -> entry.id().toString()));
    }

    private void rebuildButtons() {
        this.clearButtons();
        // The query is trimmed and lowercased. It is matched against the lowercased name and the
        // raw id string, and an empty query matches everything.
        String needle = this.query.strip().toLowerCase(Locale.ROOT);
        List<SearchEntry> filtered = this.entries.stream()
                .filter(entry -> entry.name().toLowerCase(Locale.ROOT).contains(needle)
                        || entry.id().toString().contains(needle))
                .toList();
        // Each row takes 22 px, with at least two rows per page. For example, a height of 300
        // gives (300-110)/22 = 8 rows.
        int rows = Math.max(2, (this.height - 110) / 22);
        // Example: 17 matches with 8 rows gives (17-1)/8 = 2, so three pages. No matches gives
        // page 0.
        int maxPage = Math.max(0, (filtered.size() - 1) / rows);
        // Clamps the page after a narrower filter shrinks the list.
        this.page = Math.min(this.page, maxPage);
        int x = (this.width - Math.min(550, this.width - 24)) / 2;
        int width = Math.min(550, this.width - 24);
        for (int index = this.page * rows; index < Math.min(filtered.size(), (this.page + 1) * rows); index++) {
            SearchEntry entry = filtered.get(index);
            String label = entry.name() + "  [" + entry.id() + "]";
            int available = Math.max(20, width - 12);
            // The label is clipped to fit the button width, with at least 20 px allowed.
            String clipped = this.font.plainSubstrByWidth(label, available);
            // index % rows restarts the y position at 62 for each page.
            this.addButton(new ButtonGeneric(x, 62 + index % rows * 22, width, 20, clipped),
                    (button, mouseButton) -> this.choose(entry.id()));
        }
        int footerY = this.height - 31;
        this.addButton(new ButtonGeneric(x, footerY, 66, 20, "<"), (button, mouseButton) -> {
            if (this.page > 0) {
                this.page--;
                this.buttonsDirty = true;
            }
        });
        // Shows the page as "current / total". Clicking it does nothing.
        this.addButton(new ButtonGeneric(x + 69, footerY, 90, 20, this.page + 1 + " / " + (maxPage + 1)),
                (button, mouseButton) -> {});
        this.addButton(new ButtonGeneric(x + 162, footerY, 66, 20, ">"), (button, mouseButton) -> {
            if (this.page < maxPage) {
                this.page++;
                this.buttonsDirty = true;
            }
        });
        this.addButton(new ButtonGeneric(x + width - 100, footerY, 100, 20,
                Component.translatable("lorbera.entity_glow.back").getString()),
                (button, mouseButton) -> this.closeGui(true));
    }

    private void choose(Identifier id) {
        // The callback runs before closing, so the parent's state is set before it is shown again.
        this.selected.accept(id);
        this.closeGui(true);
    }

    private record SearchEntry(Identifier id, String name) {}
}
