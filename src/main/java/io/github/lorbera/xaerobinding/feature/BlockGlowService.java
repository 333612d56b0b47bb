/*
 * Finds blocks near the player whose registry id has an enabled block glow rule, and submits
 * glowing outlines for them. Each client tick scans a slice of a cube around a fixed center and
 * updates the tick-owned match map. It then publishes immutable copies through volatile fields
 * that the render side reads. reload() must fill the color map before anything matches, and the
 * scan restarts when the level changes or the player drifts far enough from the center. Rendering
 * draws block models and fluid surfaces with the outline render type, tinted by each rule's color.
 */
package io.github.lorbera.xaerobinding.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import io.github.lorbera.xaerobinding.config.Configs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

public final class BlockGlowService implements IClientTickHandler {
    private static final int RADIUS = 16;
    /**
     * 33 blocks per side, so SCAN_VOLUME is 35937 positions.
     */
    private static final int DIAMETER = RADIUS * 2 + 1;
    private static final int SCAN_VOLUME = DIAMETER * DIAMETER * DIAMETER;
    /**
     * Positions checked per tick; a full sweep takes 36 ticks (35937 / 1024, rounded up).
     */
    private static final int SCAN_BUDGET = 1024;
    /**
     * Once this many are held, new positions are skipped while existing ones keep refreshing.
     */
    private static final int MAX_OUTLINES = 512;
    private static final List<BlockPos> OFFSETS = createOffsets();
    private static final BlockGlowService INSTANCE = new BlockGlowService();

    /**
     * Written only by the tick handler; render code reads the snapshots instead.
     */
    private final Map<BlockPos, Match> matches = new HashMap<>();
    /**
     * Replaced wholesale with immutable copies, so readers see a consistent list without locking.
     */
    private volatile List<Match> snapshot = List.of();
    private volatile Map<BlockPos, Integer> snapshotColors = Map.of();
    /**
     * Collected model parts per state and seed; cleared when the model set changes or at 2048
     * entries.
     */
    private final Map<ModelKey, List<BlockStateModelPart>> modelPartsCache = new HashMap<>();
    private BlockStateModelSet cachedModelSet;
    /**
     * Block id string to outline color, empty until reload() runs.
     */
    private Map<String, Integer> colors = Map.of();
    private volatile ClientLevel level;
    /**
     * Scan origin; null forces a restart on the next active tick.
     */
    private BlockPos center;
    /**
     * Next index into OFFSETS, wrapping to 0 after the last.
     */
    private int cursor;

    private BlockGlowService() {}

    public static BlockGlowService getInstance() {
        return INSTANCE;
    }

    // Offsets of the scan cube, nearest to the center first
    private static List<BlockPos> createOffsets() {
        List<BlockPos> result = new ArrayList<>(SCAN_VOLUME);
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int y = -RADIUS; y <= RADIUS; y++) {
                for (int z = -RADIUS; z <= RADIUS; z++) result.add(new BlockPos(x, y, z));
            }
        }
        // Squared distance orders the cube so each sweep after a restart reaches nearby blocks
        // first.
        result.sort(Comparator.comparingLong(pos -> (long) pos.getX() * pos.getX()
                + (long) pos.getY() * pos.getY() + (long) pos.getZ() * pos.getZ()));
        return List.copyOf(result);
    }

    /**
     * Rebuilds colors from enabled BLOCK rules, where a later rule with the same id wins. It
     * restarts the offset order but keeps the current center.
     */
    public void reload() {
        Map<String, Integer> loaded = new HashMap<>();
        for (EntityGlowRule rule : EntityGlowRule.loadAll()) {
            if (rule.enabled() && rule.type() == EntityGlowRule.TargetType.BLOCK) {
                loaded.put(rule.id().toString(), rule.color());
            }
        }
        colors = Map.copyOf(loaded);
        matches.clear();
        snapshot = List.of();
        snapshotColors = Map.of();
        cursor = 0;
    }

    @Override
    public void onClientTick(Minecraft client) {
        ClientLevel currentLevel = client.level;
        // With no world, no player or the feature off, all results are dropped and center is
        // nulled so the next active tick restarts the scan.
        if (currentLevel == null || client.player == null
                || !Configs.ENTITY_GLOW_HIGHLIGHT.getBooleanValue()) {
            level = currentLevel;
            center = null;
            matches.clear();
            snapshot = List.of();
            snapshotColors = Map.of();
            cursor = 0;
            return;
        }
        // No block rules: publish nothing but keep center and cursor.
        if (colors.isEmpty()) {
            matches.clear();
            snapshot = List.of();
            snapshotColors = Map.of();
            return;
        }
        BlockPos playerPos = client.player.blockPosition();
        // Restart the scan around the player once they moved far enough from the last center
        if (level != currentLevel || center == null
                || Math.abs(playerPos.getX() - center.getX()) >= RADIUS / 4
                || Math.abs(playerPos.getY() - center.getY()) >= RADIUS / 4
                || Math.abs(playerPos.getZ() - center.getZ()) >= RADIUS / 4) {
            // RADIUS / 4 is 4, so moving from x = 10 to x = 14 restarts the scan while x = 13 does
            // not.
            level = currentLevel;
            center = playerPos.immutable();
            matches.clear();
            snapshot = List.of();
            snapshotColors = Map.of();
            cursor = 0;
        }
        for (int i = 0; i < SCAN_BUDGET; i++) {
            // Wrapping lets the scan loop around the same center until a restart.
            BlockPos pos = center.offset(OFFSETS.get(cursor++));
            if (cursor == SCAN_VOLUME) cursor = 0;
            // Unloaded chunks drop any stale match; >> 4 turns block coordinates into chunk
            // coordinates.
            if (!currentLevel.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
                matches.remove(pos);
                continue;
            }
            BlockState state = currentLevel.getBlockState(pos);
            String key = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
            Integer color = colors.get(key);
            if (color == null) {
                matches.remove(pos);
                continue;
            }
            // At the cap, unseen positions are skipped; known ones are still refreshed with their
            // current state.
            if (matches.size() >= MAX_OUTLINES && !matches.containsKey(pos)) continue;
            matches.put(pos, new Match(pos, state, color));
        }
        // Published every tick, even when the batch changed nothing.
        snapshot = List.copyOf(matches.values());
        Map<BlockPos, Integer> colorCache = new HashMap<>();
        matches.forEach((pos, match) -> colorCache.put(pos, match.color()));
        snapshotColors = Map.copyOf(colorCache);
    }

    /**
     * 0 for positions without a match.
     */
    public int colorAt(BlockPos pos) {
        return snapshotColors.getOrDefault(pos, 0);
    }

    public boolean hasMatches() {
        return Configs.ENTITY_GLOW_HIGHLIGHT.getBooleanValue() && !snapshot.isEmpty();
    }

    public void submitOutlines(LevelRenderState renderState, SubmitNodeCollector collector) {
        if (!Configs.ENTITY_GLOW_HIGHLIGHT.getBooleanValue()) return;
        // Read once, so a snapshot swapped in mid-frame cannot change this loop's list.
        List<Match> visible = snapshot;
        if (visible.isEmpty() || renderState.cameraRenderState == null) return;
        PoseStack pose = new PoseStack();
        Vec3 camera = renderState.cameraRenderState.pos;
        ClientLevel activeLevel = level;
        // Fluids are drawn only while the scanned level is still the client's level; block models
        // are drawn regardless.
        FluidRenderer fluidRenderer = activeLevel == Minecraft.getInstance().level
                ? new FluidRenderer(Minecraft.getInstance().getModelManager().getFluidStateModelSet())
                : null;
        BlockStateModelSet modelSet = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        // A new model set object invalidates every cached part list.
        if (cachedModelSet != modelSet) {
            cachedModelSet = modelSet;
            modelPartsCache.clear();
        }
        RandomSource random = RandomSource.createThreadLocalInstance();
        boolean submitted = false;
        for (Match match : visible) {
            BlockPos pos = match.pos();
            if (match.state().getRenderShape() == RenderShape.MODEL) {
                // The position seed is part of the key, so the same state at positions with
                // different seeds is cached separately.
                ModelKey modelKey = new ModelKey(match.state(), match.state().getSeed(pos));
                List<BlockStateModelPart> parts = modelPartsCache.get(modelKey);
                if (parts == null) {
                    BlockStateModel stateModel = modelSet.get(match.state());
                    // Seeding before collectParts makes the picked parts depend only on the key.
                    random.setSeed(modelKey.seed());
                    List<BlockStateModelPart> mutableParts = new ArrayList<>();
                    stateModel.collectParts(random, mutableParts);
                    parts = List.copyOf(mutableParts);
                    // Bounds memory by emptying the whole cache rather than evicting single
                    // entries.
                    if (modelPartsCache.size() >= 2048) modelPartsCache.clear();
                    modelPartsCache.put(modelKey, parts);
                }
                if (!parts.isEmpty()) {
                    pose.pushPose();
                    // Camera-relative position first, then the state's own model offset.
                    pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
                    pose.translate(match.state().getOffset(pos));
                    // Full-bright light, no overlay
                    collector.submitBlockModel(pose, RenderTypes.outline(TextureAtlas.LOCATION_BLOCKS),
                            parts, new int[0], 15728880, 0,
                            match.color());
                    pose.popPose();
                    submitted = true;
                }
            }
            if (fluidRenderer != null && !match.state().getFluidState().isEmpty()) {
                pose.pushPose();
                // Fluid vertices are emitted relative to the chunk section origin
                pose.translate((pos.getX() & ~15) - camera.x,
                        (pos.getY() & ~15) - camera.y, (pos.getZ() & ~15) - camera.z);
                // For x = 37 the translation uses 32, its section origin. Each layer's vertices go
                // through FluidOutlineVertices, which applies the submitted pose and the rule
                // color.
                collector.submitCustomGeometry(pose, RenderTypes.outline(TextureAtlas.LOCATION_BLOCKS),
                        (entry, vertices) -> fluidRenderer.tesselate(activeLevel, pos,
                                layer -> new FluidOutlineVertices(vertices, entry.pose(), match.color()),
                                match.state(), match.state().getFluidState()));
                pose.popPose();
                submitted = true;
            }
        }
        // Enables the outline pass for this frame whenever the snapshot has matches.
        if (submitted || !visible.isEmpty()) renderState.shouldShowEntityOutlines = true;
    }

    /**
     * State is captured at scan time, so rendering uses it until the next scan refreshes the
     * position.
     */
    private record Match(BlockPos pos, BlockState state, int color) {}
    private record ModelKey(BlockState state, long seed) {}

    // Transforms fluid vertices and forces the outline color
    private static final class FluidOutlineVertices implements VertexConsumer {
        private final VertexConsumer output;
        private final Matrix4fc transform;
        private final int color;
        private final Vector3f position = new Vector3f();

        private FluidOutlineVertices(VertexConsumer output, Matrix4fc transform, int color) {
            this.output = output;
            this.transform = transform;
            this.color = color;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // Positions are transformed by the pose captured for this submission before being
            // forwarded.
            transform.transformPosition(x, y, z, position);
            output.addVertex(position.x, position.y, position.z);
            return this;
        }

        /**
         * Both color setters discard the incoming color and emit the rule color instead.
         */
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            output.setColor(color);
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            output.setColor(this.color);
            return this;
        }

        /**
         * Remaining attributes pass through unchanged.
         */
        @Override
        public VertexConsumer setUv(float u, float v) {
            output.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            output.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            output.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv3(float u, float v) {
            output.setUv3(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            output.setNormal(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            output.setLineWidth(width);
            return this;
        }
    }
}
