/*
 * A melee hit from a server player holding a tool with a Sticky level above zero puts one charge
 * on the target, stored as tags in the target's persistent data. While the charge is held, the
 * server tick handler keeps a transient jump-strength reduction on the entity and drips particles
 * every fourth tick. It also arms jump consumption once the entity stands on the ground and
 * watches for the entity entering water. The charge is cleared by the first jump after that
 * landing, by entering water, or by a thrown potion hitting within four blocks. Each of these
 * paths goes through consumeStack, which removes the tags and the attribute modifier together. On
 * the client, the jump handler only plays honey sound and particles when it sees the modifier.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.StickyModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HoneyBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Hitting a target with a Sticky tool applies a single non-stacking sticky charge. */
@EventBusSubscriber(modid = "melded")
public final class StickyModifierEvents {
    /**
     * Key for the charge; addStacks always writes 1 and getStacks reads any positive value as
     * exactly one charge.
     */
    private static final String STACKS_TAG = "melded:sticky_stacks";
    /**
     * Holds the previous tick's water state, so only a step from dry to wet consumes the charge,
     * not standing in water.
     */
    private static final String WAS_IN_WATER_TAG = "melded:sticky_was_in_water";
    /**
     * Cleared by addStacks and set by tickSticky while grounded, so a target hit in mid-air keeps
     * the charge until it has landed and then jumps.
     */
    private static final String JUMP_ARMED_TAG = "melded:sticky_jump_armed";
    private static final ResourceLocation JUMP_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("melded", "sticky_jump");
    // Multiplier applied to JUMP_STRENGTH while a charge is held.
    private static final double JUMP_REDUCTION = -0.4;

    private StickyModifierEvents() {
    }

    @SubscribeEvent
    public static void addStickyStack(LivingDamageEvent.Post event) {
        // Damage dealt while isApplyingSelfHit reports true never adds a charge.
        if (UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }

        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Requires the player to be the direct damager, so projectiles or other indirect hits
        // fired by the player apply nothing.
        if (event.getSource().getDirectEntity() != player) {
            return;
        }

        // Hits whose damage was reduced to zero or below after mitigation do not stick.
        if (event.getNewDamage() <= 0) {
            return;
        }

        ItemStack tool = SplittingModifierEvents.getDamageTool(player);
        if (!hasSticky(tool)) {
            return;
        }

        applyToTarget(event.getEntity(), tool);
    }

    /**
     * Checks the tool again so callers outside the damage event can pass any stack; without Sticky
     * it is a no-op.
     */
    public static void applyToTarget(LivingEntity target, ItemStack tool) {
        if (!hasSticky(tool)) {
            return;
        }

        addStacks(target, 1);
    }

    public static boolean hasSticky(ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, StickyModifier.ID) > 0;
    }

    @SubscribeEvent
    public static void consumeOnJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();

        // Client branch: only visual and sound feedback, and it never touches the stored charge.
        if (entity.level().isClientSide) {
            // Client side only plays honey jump feedback while the jump reduction is present.
            if (!hasStickyJumpReduction(entity) || !entity.onGround()) return;

            SoundType sound = SoundType.HONEY_BLOCK;
            entity.playSound(sound.getStepSound(), sound.getVolume(), sound.getPitch());
            HoneyBlock.showJumpParticles(entity);
            return;
        }

        // Once armed by landing, the next jump consumes the charge.
        if (!entity.getPersistentData().getBoolean(JUMP_ARMED_TAG)) {
            return;
        }
        if (!consumeStack(entity)) {
            return;
        }
        // Players are skipped here because the client branch above plays their feedback; other
        // entities get the sound and entity event 54 broadcast from the server.
        if (!(entity instanceof ServerPlayer)) {
            SoundType sound = SoundType.HONEY_BLOCK;
            entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    sound.getStepSound(), entity.getSoundSource(), sound.getVolume(), sound.getPitch());
            entity.level().broadcastEntityEvent(entity, (byte) 54);
        }
    }

    /**
     * Returns false for entities that have no jump strength attribute.
     */
    private static boolean hasStickyJumpReduction(LivingEntity entity) {
        AttributeInstance jump = entity.getAttribute(Attributes.JUMP_STRENGTH);
        return jump != null && jump.getModifier(JUMP_MODIFIER_ID) != null;
    }

    @SubscribeEvent
    public static void tickSticky(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) {
            return;
        }

        // Charges are capped at one. A held charge drips particles; jumping,
        // entering water and splash potions consume it.
        int stacks = getStacks(living);
        // With no charge, any leftover modifier and tracking tags are cleared so a stale reduction
        // cannot outlive the charge.
        if (stacks <= 0) {
            if (hasStickyJumpReduction(living)) removeStickyJumpReduction(living);
            living.getPersistentData().remove(WAS_IN_WATER_TAG);
            living.getPersistentData().remove(JUMP_ARMED_TAG);
            return;
        }

        // Runs every tick but returns early if the modifier is already present. Transient
        // modifiers are not saved while the persistent tag is, so this re-adds the reduction after
        // a reload.
        applyStickyJumpReduction(living);

        // Landing arms consumption on the next jump.
        if (living.onGround()) {
            living.getPersistentData().putBoolean(JUMP_ARMED_TAG, true);
        }

        // Drips on every fourth tick, so 5 times a second at 20 ticks per second.
        if (living.tickCount % 4 == 0) {
            ParticleEffects.stickyDripFromBody(living, 1);
        }

        // Entering water removes the charge; splash potions are handled in the
        // impact handler below.
        boolean wasInWater = living.getPersistentData().getBoolean(WAS_IN_WATER_TAG);
        boolean isInWater = living.isInWater();

        // Example: hit while already swimming, so addStacks stored true and nothing is consumed;
        // after leaving the water the flag turns false, and re-entering consumes the charge.
        if (isInWater && !wasInWater) {
            consumeStack(living);
        }

        living.getPersistentData().putBoolean(WAS_IN_WATER_TAG, isInWater);
    }

    public static void consumeFromSplashPotion(LivingEntity living) {
        if (living.level().isClientSide) {
            return;
        }

        consumeStack(living);
    }

    /**
     * Only the sign of amount matters. A repeat hit rewrites the charge as 1 and resets arming, so
     * the target must land again before a jump clears it.
     */
    public static void addStacks(LivingEntity living, int amount) {
        if (amount <= 0) {
            return;
        }

        living.getPersistentData().putInt(STACKS_TAG, 1);
        living.getPersistentData().putBoolean(JUMP_ARMED_TAG, false);
        // Seeds the water flag with the current state so being hit while already in water does not
        // count as entering it on the next tick.
        living.getPersistentData().putBoolean(WAS_IN_WATER_TAG, living.isInWater());
        applyStickyJumpReduction(living);
    }

    /**
     * Returns true only when a charge was actually removed; even with no charge it strips the
     * modifier and the arm tag.
     */
    public static boolean consumeStack(LivingEntity living) {
        if (getStacks(living) <= 0) {
            removeStickyJumpReduction(living);
            living.getPersistentData().remove(JUMP_ARMED_TAG);
            return false;
        }

        // Clear the charge and all related state.
        living.getPersistentData().remove(STACKS_TAG);
        living.getPersistentData().remove(JUMP_ARMED_TAG);
        living.getPersistentData().remove(WAS_IN_WATER_TAG);
        removeStickyJumpReduction(living);
        return true;
    }

    public static int getStacks(LivingEntity living) {
        return living.getPersistentData().getInt(STACKS_TAG) > 0 ? 1 : 0;
    }

    @SubscribeEvent
    public static void consumeOnSplashPotion(ProjectileImpactEvent event) {
        if (!(event.getEntity() instanceof ThrownPotion thrownPotion)) {
            return;
        }

        if (thrownPotion.level().isClientSide) {
            return;
        }

        // The box reaches 4 blocks out horizontally and 2 vertically. The squared-distance check
        // below then keeps entities within 4 blocks, e.g. 3 across and 2 up gives 9 + 4 = 13 ≤ 16
        // and consumes.
        AABB area = thrownPotion.getBoundingBox().inflate(4.0D, 2.0D, 4.0D);
        for (LivingEntity living : thrownPotion.level().getEntitiesOfClass(LivingEntity.class, area)) {
            if (living.distanceToSqr(thrownPotion) > 16.0D) {
                continue;
            }

            consumeFromSplashPotion(living);
        }
    }

    /**
     * Idempotent: an existing modifier with this id is left alone, so repeated calls never stack
     * reductions.
     */
    private static void applyStickyJumpReduction(LivingEntity living) {
        AttributeInstance jump = living.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump == null || jump.getModifier(JUMP_MODIFIER_ID) != null) {
            return;
        }

        jump.addTransientModifier(new AttributeModifier(
                JUMP_MODIFIER_ID,
                JUMP_REDUCTION,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void removeStickyJumpReduction(LivingEntity living) {
        AttributeInstance jump = living.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump == null) {
            return;
        }

        jump.removeModifier(JUMP_MODIFIER_ID);
    }
}
