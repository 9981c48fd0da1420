/*
 * Tools built from parts. Each stack's stats, when present, supply the enchantability and adjust
 * enchantment levels. The display name combines the item's name key with the head material's name.
 * A broken stack loses mining speed, block actions, hit and mining effects and shield disabling,
 * and its damage bar is drawn differently. Right-clicking a block tries the abilities from
 * getSupportedBlockActions in order and applies the first one the block accepts. Server-side
 * inventory ticks refresh stats and track the conductive holding state, which hits and mined
 * blocks trigger as bursts.
 */
package jf.crimson.melded.item;

import java.util.List;

import jf.crimson.melded.challenge.progress.ChallengeAbilityProgress;
import jf.crimson.melded.client.material.ToolMaterialRenderInfo;
import jf.crimson.melded.client.material.ToolMaterialRenderRegistry;
import jf.crimson.melded.client.tooltip.ModularToolTooltip;
import jf.crimson.melded.enchantment.EnchantEffectiveness;
import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.ToolTierAccess;
import jf.crimson.melded.tool.stats.ToolStats;
import jf.crimson.melded.tool.stats.ToolStatsRefresh;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

import org.jetbrains.annotations.Nullable;

public class ModularToolItem extends Item {
    /**
     * Translation key that takes one argument, which getName fills with the head material's
     * translated name.
     */
    private final String nameTranslationKey;

    public ModularToolItem(Properties properties, String nameTranslationKey) {
        super(properties);
        this.nameTranslationKey = nameTranslationKey;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The enchantment glint never shows, even on an enchanted stack.
        return false;
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        // Stats are null for a stack that has none, and the item's default enchantability applies
        // then.
        ToolStats stats = ModularToolStats.get(stack);
        return stats != null ? stats.enchantability() : super.getEnchantmentValue(stack);
    }

    @Override
    public int getEnchantmentLevel(ItemStack stack, Holder<Enchantment> enchantment) {
        // The level stored on the stack, before any stat-based adjustment.
        int storedLevel = super.getEnchantmentLevel(stack, enchantment);
        ToolStats stats = ModularToolStats.get(stack);
        // Exclusions and special-material scaling apply once the tool has stats.
        return stats != null ? EnchantEffectiveness.effectiveLevelForStack(enchantment, storedLevel, stack, stats) : storedLevel;
    }

    /** The same levels as getEnchantmentLevel, for the enchantment effects; a level of 0 leaves the enchantment out. */
    @Override
    public ItemEnchantments getAllEnchantments(ItemStack stack, HolderLookup.RegistryLookup<Enchantment> lookup) {
        ItemEnchantments stored = super.getAllEnchantments(stack, lookup);
        ToolStats stats = ModularToolStats.get(stack);
        if (stats == null) {
            return stored;
        }
        // The loop reads the immutable stored set and writes into this copy, so changing entries
        // never disturbs the iteration.
        ItemEnchantments.Mutable effective = new ItemEnchantments.Mutable(stored);
        for (var entry : stored.entrySet()) {
            effective.set(entry.getKey(), EnchantEffectiveness.effectiveLevelForStack(entry.getKey(), entry.getIntValue(), stack, stats));
        }
        return effective.toImmutable();
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation headMaterial = ModularToolMaterials.getHead(stack);
        // getOrDefault means a missing or unregistered head material still produces a name.
        ToolMaterialRenderInfo material = ToolMaterialRenderRegistry.getOrDefault(headMaterial);
        return Component.translatable(nameTranslationKey, Component.translatable(material.translationKey()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        ModularToolTooltip.append(stack, tooltip);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = context.getItemInHand();

        // A broken tool or a locked tier gives PASS, so the click falls through to other handling;
        // a null player skips the tier check.
        if (ModularToolDurability.isBroken(stack) || context.getPlayer() != null && ToolTierAccess.isLocked(context.getPlayer(), stack)) {
            return InteractionResult.PASS;
        }

        // Order decides priority, because the first ability with a non-null modified state is
        // applied and the method returns; passing false asks for a real change, not a simulation.
        for (ItemAbility ability : getSupportedBlockActions(stack)) {
            BlockState modified = state.getBlock().getToolModifiedState(state, context, ability, false);
            if (modified == null) {
                continue;
            }

            // Effects run on both sides; passing the player to playSound lets the client play it
            // locally while the server plays it for everyone else.
            playToolActionEffects(context, ability, pos);
            if (!level.isClientSide) {
                performServerToolAction(context, ability, pos, state, modified);
                if (context.getPlayer() != null) {
                    // Durability and challenge progress are only recorded on the server and only
                    // with a player present.
                    ModularToolDurability.damage(stack, 1, context.getPlayer());
                    if (context.getPlayer() instanceof ServerPlayer serverPlayer) {
                        ChallengeAbilityProgress.recordSuccessfulUse(serverPlayer, stack, ability);
                    }
                }
            }
            // SUCCESS on the client makes the arm swing, and CONSUME on the server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // No ability matched this block, so the default item behaviour applies.
        return super.useOn(context);
    }

    private static void playToolActionEffects(UseOnContext context, ItemAbility ability, BlockPos pos) {
        Level level = context.getLevel();
        SoundEvent sound = getToolActionSound(ability);
        if (sound != null) {
            level.playSound(context.getPlayer(), pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        // Scrape and wax-off each raise their own level event at the block, and douse raises
        // another; other abilities only get the sound.
        if (ability == ItemAbilities.AXE_SCRAPE) {
            level.levelEvent(context.getPlayer(), 3005, pos, 0);
        } else if (ability == ItemAbilities.AXE_WAX_OFF) {
            level.levelEvent(context.getPlayer(), 3004, pos, 0);
        }
        if (ability == ItemAbilities.SHOVEL_DOUSE) {
            level.levelEvent(context.getPlayer(), 1009, pos, 0);
        }
    }

    private static void performServerToolAction(UseOnContext context, ItemAbility ability, BlockPos pos, BlockState originalState, BlockState modifiedState) {
        Level level = context.getLevel();
        // The campfire's own dousing step runs before the block is overwritten with the modified
        // state.
        if (ability == ItemAbilities.SHOVEL_DOUSE) {
            CampfireBlock.dowse(context.getPlayer(), level, pos, originalState);
        }

        // Notifies neighbours and clients and re-renders at once.
        level.setBlock(pos, modifiedState, Block.UPDATE_ALL_IMMEDIATE);
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(context.getPlayer(), modifiedState));
    }

    @Nullable
    private static SoundEvent getToolActionSound(ItemAbility ability) {
        // Douse and any unlisted ability return null, so no sound plays for them here.
        if (ability == ItemAbilities.AXE_STRIP) {
            return SoundEvents.AXE_STRIP;
        }
        if (ability == ItemAbilities.AXE_SCRAPE) {
            return SoundEvents.AXE_SCRAPE;
        }
        if (ability == ItemAbilities.AXE_WAX_OFF) {
            return SoundEvents.AXE_WAX_OFF;
        }
        if (ability == ItemAbilities.SHOVEL_FLATTEN) {
            return SoundEvents.SHOVEL_FLATTEN;
        }
        if (ability == ItemAbilities.HOE_TILL) {
            return SoundEvents.HOE_TILL;
        }
        return null;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Every change to stats and conductive state happens on the server.
        if (level.isClientSide) {
            return;
        }
        // Runs before the broken check, so stats and conductive state stay current even on a
        // broken tool.
        ToolStatsRefresh.refreshIfNeeded(stack);
        ConductiveToolState.removeStateIfMissing(stack);
        // A broken tool always leaves the holding state and stops here, so it never starts
        // holding.
        if (ModularToolDurability.isBroken(stack)) {
            ConductiveToolState.stopHolding(stack, level);
            return;
        }
        if (!ConductiveToolState.hasConductive(stack)) {
            return;
        }
        // Only the selected hotbar slot holds; switching away stops holding on the next tick.
        if (selected) {
            ConductiveToolState.startHolding(stack, level);
        } else {
            ConductiveToolState.stopHolding(stack, level);
        }
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (ModularToolDurability.isBroken(stack)) {
            // Zero speed for a broken tool, whatever the block.
            return 0.0F;
        }
        return super.getDestroySpeed(stack, state);
    }

    /**
     * Empty here, so useOn tries no abilities and falls through to the default; subclasses return
     * their abilities in priority order.
     */
    protected Iterable<ItemAbility> getSupportedBlockActions(ItemStack stack) {
        return List.of();
    }

    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity entity, LivingEntity attacker) {
        // Only a tool that can strip like an axe disables shields, and never while broken.
        return !ModularToolDurability.isBroken(stack) && canPerformAction(stack, ItemAbilities.AXE_STRIP);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        if (ModularToolDurability.isBroken(stack)) {
            // A fixed width for broken stacks, instead of the damage-based width.
            return 13;
        }
        return super.getBarWidth(stack);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        if (ModularToolDurability.isBroken(stack)) {
            // A fixed colour for broken stacks, instead of the damage-based colour.
            return 0xFF3A3A;
        }
        return super.getBarColor(stack);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // A broken tool neither bursts nor loses durability on a hit.
        if (ModularToolDurability.isBroken(stack)) return false;
        if (!attacker.level().isClientSide) {
            ConductiveToolState.triggerBurst(stack, attacker.level());
            ModularToolDurability.damage(stack, 1, attacker);
        }
        return true;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miningEntity) {
        if (ModularToolDurability.isBroken(stack)) return false;
        if (!level.isClientSide) {
            ConductiveToolState.triggerBurst(stack, level);
            // Blocks that break instantly (destroy speed 0) cost no durability but still trigger
            // the burst.
            if (state.getDestroySpeed(level, pos) != 0.0F) {
                ModularToolDurability.damage(stack, 1, miningEntity);
            }
        }
        return true;
    }
}
