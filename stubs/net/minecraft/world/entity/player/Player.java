// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** NeoForge: the sub-tag of the persistent data that is copied to the respawned player. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final Inventory inventory = new Inventory(this);
    private int permissionLevel;
    /** The open menu; an empty one stands for the player's own inventory menu. */
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu() {
    };

    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The stand-in has no game modes: no player is in creative. */
    public boolean isCreative() {
        return false;
    }

    /** The stand-in's operator list: the host sets the level. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Within the entity interaction range (plus the extra) of the eyes. */
    public boolean canInteractWithEntity(Entity entity, double extraRange) {
        double range = getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) + extraRange;
        return entity.getBoundingBox().distanceToSqr(getEyePosition()) < range * range;
    }

    /** Hurts the target by the attack damage and lets the main-hand item know of the hit. */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        if (target instanceof LivingEntity living
                && living.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) {
            weapon.getItem().hurtEnemy(weapon, living, this);
        }
    }

    /** The stand-in keeps no attack strength: every attack lands at full strength. */
    public void resetAttackStrengthTicker() {
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
