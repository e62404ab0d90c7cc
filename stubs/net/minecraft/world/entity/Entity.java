// Stand-in for Minecraft's net.minecraft.world.entity.Entity (BelroTro test host): position, movement, gravity, saving.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    private float yRot, xRot;
    private double dx, dy, dz;
    private boolean onGround;
    private boolean inWater;
    protected double fallDistance;
    public int tickCount;
    private Component customName;
    private boolean customNameVisible;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
    }

    // ---- identity ----
    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }

    /**
     * Builds a plain name from the type id's path, e.g. "iron_golem" gives "Iron golem", where
     * Minecraft returns the type's translatable description.
     */
    public Component getName() {
        if (customName != null) return customName;
        String path = type.getKey() == null ? "entity" : type.getKey().identifier().getPath();
        return Component.literal(Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' '));
    }
    public String getPlainTextName() { return getName().getString(); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }

    // ---- removal ----
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isAlive() { return !isRemoved(); }

    // ---- position ----
    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); onGround = false; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { yRot = r; }
    public void setXRot(float r) { xRot = r; }
    public float getBbWidth() { return type.getWidth() * dimensionScale(); }
    public float getBbHeight() { return type.getHeight() * dimensionScale(); }
    protected float dimensionScale() { return 1f; }
    public float getEyeHeight() { return type.getEyeHeight() * dimensionScale(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public double distanceToSqr(double px, double py, double pz) {
        double a = x - px, b = y - py, c = z - pz;
        return a * a + b * b + c * c;
    }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    // ---- movement ----
    public void setDeltaMovement(double dx, double dy, double dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
    public boolean onGround() { return onGround; }
    public boolean isInWater() { return inWater; }
    /**
     * Always false here; in Minecraft it is true whenever the entity rides a vehicle.
     */
    public boolean isPassenger() { return false; }
    public void resetFallDistance() { fallDistance = 0; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }

    // ---- ticking ----
    /** One server tick: counts the tick, then the entity's own work. */
    public void tick() {
        if (isRemoved()) return;
        tickCount++;
        serverTick();
    }

    protected void serverTick() {
        applyPhysics(false);
    }

    /** Whether this entity ignores blocks and gravity (spectators, sleepers). */
    protected boolean noPhysics() { return false; }

    /** Gravity, landing, water and the horizontal delta movement. */
    protected void applyPhysics(boolean swimUp) {
        // Here a cell blocks wholly if its block has any collision shape, so a slab stops movement
        // like a full block; Minecraft collides with the exact shapes.
        if (!(level instanceof ServerLevel sl) || noPhysics()) return;
        inWater = computeInWater(sl);
        if (inWater) {
            fallDistance = 0;
            dy = (dy + (swimUp ? 0.04 : 0)) * 0.8 - 0.02;
        } else if (onGround && dy <= 0 && rowBlocks(sl, Math.floor(y - 0.001), x, z)) {
            dy = 0;
        } else {
            dy = (dy - 0.08) * 0.98;
        }
        if (dx != 0 || dz != 0) {
            move(dx, dz);
            dx *= 0.5; dz *= 0.5;
            if (Math.abs(dx) < 0.003) dx = 0;
            if (Math.abs(dz) < 0.003) dz = 0;
        }
        moveVertically(sl);
        inWater = computeInWater(sl);
        if (y < sl.getMinY() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    private void moveVertically(ServerLevel sl) {
        if (dy < 0) {
            double ny = y + dy;
            for (double row = Math.floor(y - 0.001); row >= Math.floor(ny); row--) {
                if (rowBlocks(sl, row, x, z)) {
                    double landed = y - (row + 1);
                    y = row + 1;
                    dy = 0;
                    land(sl, fallDistance + Math.max(0, landed));
                    return;
                }
            }
            fallDistance -= dy;
            y = ny;
            onGround = false;
        } else if (dy > 0) {
            double top = y + getBbHeight();
            for (double row = Math.floor(top); row <= Math.floor(top + dy); row++) {
                if (rowBlocks(sl, row, x, z)) { dy = 0; return; }
            }
            y += dy;
            onGround = false;
        } else {
            onGround = rowBlocks(sl, Math.floor(y - 0.001), x, z);
            if (onGround) fallDistance = 0;
        }
    }

    private void land(ServerLevel sl, double fell) {
        onGround = true;
        fallDistance = 0;
        if (!inWater && fell > 3.0) causeFallDamage(sl, fell);
    }

    protected void causeFallDamage(ServerLevel sl, double distance) {
        // Minecraft reads the safe fall distance and fall damage multiplier attributes; here the
        // threshold is a fixed 3, so a 5.2-block fall gives ceil(2.2) = 3 damage.
        hurtServer(sl, DamageSource.fall(), (float) Math.ceil(distance - 3.0));
    }

    /**
     * Moves horizontally by (mx, mz): walks, steps up one block, or slides along a wall.
     * Returns false when nothing could be moved.
     */
    public boolean move(double mx, double mz) {
        if (!(level instanceof ServerLevel sl)) return false;
        double nx = x + mx, nz = z + mz;
        if (!collides(sl, nx, y, nz)) { x = nx; z = nz; return true; }
        if (onGround || inWater || rowBlocks(sl, Math.floor(y), x, z)) {
            // Steps up a whole block, where Minecraft limits a step to the step height attribute,
            // 0.6 by default, so most mobs there must jump a full block.
            double sy = Math.floor(y) + 1;
            if (!collides(sl, x, sy, z) && !collides(sl, nx, sy, nz)) { x = nx; z = nz; y = sy; return true; }
        }
        if (mx != 0 && !collides(sl, x + mx, y, z)) { x += mx; return true; }
        if (mz != 0 && !collides(sl, x, y, z + mz)) { z += mz; return true; }
        return false;
    }

    /** Whether the entity's box placed with its feet at (px, py, pz) overlaps a block with collision. */
    protected boolean collides(ServerLevel sl, double px, double py, double pz) {
        double top = py + getBbHeight() - 1.0E-4;
        for (double row = Math.floor(py); row <= Math.floor(top); row++)
            if (rowBlocks(sl, row, px, pz)) return true;
        return false;
    }

    /** Whether a block with collision lies in the row of cells at height {@code row} under the entity's footprint. */
    protected boolean rowBlocks(ServerLevel sl, double row, double px, double pz) {
        double w = getBbWidth() / 2.0;
        int by = (int) row;
        for (int bx = (int) Math.floor(px - w); bx <= (int) Math.floor(px + w - 1.0E-4); bx++)
            for (int bz = (int) Math.floor(pz - w); bz <= (int) Math.floor(pz + w - 1.0E-4); bz++)
                if (blocksMovement(sl, new BlockPos(bx, by, bz))) return true;
        return false;
    }

    protected static boolean blocksMovement(ServerLevel sl, BlockPos pos) {
        BlockState s = sl.getBlockState(pos);
        // Unlike Minecraft, where a closed door has a collision box, each door is passable here,
        // open or closed.
        if (s.isAir() || s.getBlock() instanceof DoorBlock) return false; // doors let mobs through
        return !s.getCollisionShape(sl, pos).isEmpty();
    }

    private boolean computeInWater(ServerLevel sl) {
        // Only the water block counts, from the feet up to half a block; Minecraft reads fluid
        // states, so waterlogged blocks count there too.
        double top = y + Math.min(0.5, getBbHeight());
        for (double row = Math.floor(y); row <= Math.floor(top); row++)
            if (sl.getBlockState(BlockPos.containing(x, row, z)).is(Blocks.WATER)) return true;
        return false;
    }

    // ---- interaction, damage ----
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Plays nothing; Minecraft sends the sound to nearby players.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack.copy());
        level.addFreshEntity(item);
        return item;
    }

    // ---- saving ----
    public void saveWithoutId(ValueOutput out) {
        // Keys differ from Minecraft's format, which saves Pos, Motion and Rotation as lists and
        // the UUID as four ints; motion is not saved here at all.
        out.putString("UUID", uuid.toString());
        out.putDouble("X", x);
        out.putDouble("Y", y);
        out.putDouble("Z", z);
        out.putFloat("YRot", yRot);
        out.putFloat("XRot", xRot);
        out.putDouble("FallDistance", fallDistance);
        out.putBoolean("OnGround", onGround);
        out.putInt("TickCount", tickCount);
        if (customName != null) out.putString("CustomName", customName.getString());
        out.putBoolean("CustomNameVisible", customNameVisible);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        String id = in.getStringOr("UUID", "");
        if (!id.isEmpty()) uuid = UUID.fromString(id);
        setPos(in.getDoubleOr("X", x), in.getDoubleOr("Y", y), in.getDoubleOr("Z", z));
        yRot = in.getFloatOr("YRot", 0f);
        xRot = in.getFloatOr("XRot", 0f);
        fallDistance = in.getDoubleOr("FallDistance", 0);
        onGround = in.getBooleanOr("OnGround", false);
        tickCount = in.getIntOr("TickCount", 0);
        String name = in.getStringOr("CustomName", "");
        customName = name.isEmpty() ? null : Component.literal(name);
        customNameVisible = in.getBooleanOr("CustomNameVisible", false);
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(ValueOutput out) { }

    protected void readAdditionalSaveData(ValueInput in) { }

    protected static <T> Optional<T> first(Iterable<T> items) {
        for (T t : items) return Optional.of(t);
        return Optional.empty();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getPlainTextName() + "'/" + id + ", " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
