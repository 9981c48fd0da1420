// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Position, look (yaw in degrees, 0 faces south; always level), size and flags the host sets. */
public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private final float width;
    private final float height;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean onGround;
    private boolean inWater;
    public int tickCount;

    public Entity(Level level) {
        this(level, 0.6F, 1.8F);
    }

    /**
     * Size is given directly here; the game takes it from the entity type.
     */
    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getY(double heightScale) {
        return y + height * heightScale;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getBbWidth() {
        return width;
    }

    public float getBbHeight() {
        return height;
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2.0D, y, z - width / 2.0D, x + width / 2.0D, y + height, z + width / 2.0D);
    }

    public Vec3 getEyePosition() {
        // Eyes sit at 0.9 of the height for every entity here, so 1.62 for the default 1.8 as for
        // a player; the game gives other entities 0.85 of their height by default.
        return new Vec3(x, getY(0.9D), z);
    }

    public Vec3 getViewVector(float partialTicks) {
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw), 0.0D, Math.cos(yaw));
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    /** The horizontal direction nearest the yaw. */
    public Direction getDirection() {
        Direction[] byQuarter = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byQuarter[Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4)];
    }

    public double distanceToSqr(Vec3 pos) {
        return position().distanceToSqr(pos);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    /** The stand-in keeps no motion: nothing reads it. */
    public void setDeltaMovement(Vec3 deltaMovement) {
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isInWater() {
        return inWater;
    }

    /** The stand-in has no fluids: the host says when the entity is in water. */
    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    /** The stand-in keeps no air supply: nothing reads it. */
    public void setAirSupply(int airSupply) {
    }

    /** The stand-in removes no entity. */
    public boolean isRemoved() {
        return false;
    }

    public RandomSource getRandom() {
        return random;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public DamageSources damageSources() {
        // A fresh DamageSources on each call here; the game's comes from the level and is shared.
        return new DamageSources();
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Plays nothing here; the game plays the sound at the entity's position for nearby players.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }
}
