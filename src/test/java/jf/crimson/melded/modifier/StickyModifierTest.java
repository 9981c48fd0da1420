/*
 * Exercises the sticky modifier through real attacks and posted events. A charging hit puts one
 * charge on the target, which cuts its jump strength and drips honey. The charge is spent by a
 * jump after landing, by entering water or by a splash potion within four blocks. Each test starts
 * a server with a honey special and a lead head, and gives the player an iron-headed sword with
 * honey.
 */
package jf.crimson.melded.modifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import jf.crimson.melded.modifier.event.StickyModifierEvents;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StickyModifierTest {
    @TempDir
    Path dir;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private LivingEntity target;

    @BeforeEach
    void start() throws IOException {
        // Honey can only be a special; lead can only be a head and has unwieldy at head level 10,
        // which the rebound test uses.
        ToolHost.write(dir.resolve("pack"), "materials/honey", """
                {"ingredient": {"item": "minecraft:honey_block"}, "tier": 1, "allow_head": false, "allow_handle": false,
                 "special_modifier": "melded:sticky", "modifier_levels": {"special": 1}}""");
        ToolHost.write(dir.resolve("pack"), "materials/lead", """
                {"ingredient": {"item": "minecraft:lead"}, "tier": 1, "allow_handle": false,
                 "stats": {"head": {"durability": 100, "mining_level": 1, "attack_damage_modifier": 1.0}},
                 "special_modifier": "melded:unwieldy", "modifier_levels": {"head": 10}}""");
        server = ToolHost.start(dir);
        level = server.overworld();
        player = ToolHost.join(server);
        target = spawn(0, 0, 0);
        hold("melded:iron", "melded:honey");
    }

    @Test
    void aStickyHitChargesOnceCutsTheJumpAndDripsUntilALandedJumpSpendsIt() {
        player.attack(target);
        // The second hit lands on a target that is already charged and must not add another
        // charge.
        player.attack(target);
        assertEquals(1, StickyModifierEvents.getStacks(target), "never more than one charge");
        // While charged, the jump strength of 0.42 is multiplied by 0.6, giving 0.252.
        assertEquals(0.42 * 0.6, target.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);

        // After four ticks the charged target must have sent dripping honey particles.
        ToolHost.tick(server, 4);
        assertTrue(level.sentParticles.contains(ParticleTypes.DRIPPING_HONEY));
        jump(target);
        assertEquals(1, StickyModifierEvents.getStacks(target), "not armed before landing");
        // Landing and then a tick arm the charge, so the next jump spends it and jump strength
        // goes back to 0.42.
        target.setOnGround(true);
        server.tick();
        jump(target);
        assertEquals(0, StickyModifierEvents.getStacks(target));
        assertEquals(0.42, target.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);
    }

    @Test
    void onlyADamagingDirectHitWithAStickyToolCharges() {
        // A potion thrown by the player hurts only indirectly, and the direct attack deals 0
        // damage, so neither may charge.
        target.hurt(new DamageSource(new ThrownPotion(level), player), 2.0F);
        target.hurt(player.damageSources().playerAttack(player), 0.0F);
        // Without a honey special, even a full direct hit leaves the target uncharged.
        hold("melded:iron", null);
        player.attack(target);
        assertEquals(0, StickyModifierEvents.getStacks(target));
    }

    @Test
    void onlyEnteringWaterSpendsTheCharge() {
        // The target is already in water when it is hit, so the charge can only be spent once it
        // leaves the water and enters again.
        target.setInWater(true);
        player.attack(target);
        server.tick();
        assertEquals(1, StickyModifierEvents.getStacks(target), "hit in water, still in water");
        target.setInWater(false);
        server.tick();
        target.setInWater(true);
        server.tick();
        assertEquals(0, StickyModifierEvents.getStacks(target));
    }

    @Test
    void aSplashPotionSpendsChargesWithinFourBlocksOnly() {
        // Near is sqrt(9+4), about 3.61 blocks from the origin, inside the limit; far is sqrt(18),
        // about 4.24, just outside it.
        LivingEntity near = spawn(3, 2, 0);
        LivingEntity far = spawn(4, 1, 1); // inside the searched box, but sqrt(18) away
        player.attack(near);
        player.attack(far);
        ThrownPotion potion = new ThrownPotion(level);
        level.addFreshEntity(potion);
        // The impact event is posted by hand instead of flying the potion.
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(potion));
        assertEquals(0, StickyModifierEvents.getStacks(near));
        assertEquals(1, StickyModifierEvents.getStacks(far));
    }

    @Test
    void anUnwieldyReboundHurtsTheHolderOnceAndChargesOnlyTheTarget() {
        // The lead head's unwieldy at level 10 rebounds on every hit.
        hold("melded:lead", "melded:honey");
        player.attack(target);
        assertTrue(target.getHealth() < 20.0F);
        assertEquals(target.getHealth(), player.getHealth(), "level 10 always rebounds, with the hit's damage");
        assertEquals(1, StickyModifierEvents.getStacks(target));
        // The rebound hurts the holder but must not put a charge on them.
        assertEquals(0, StickyModifierEvents.getStacks(player));
    }

    private LivingEntity spawn(double x, double y, double z) {
        LivingEntity entity = new LivingEntity(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Replaces slot 0 and ticks once so the new sword's stats apply before the next attack.
     */
    private void hold(String head, String special) {
        player.getInventory().setItem(0, ToolHost.tool(MeldedToolType.SWORD, head, "melded:wood", special));
        server.tick();
    }

    private static void jump(LivingEntity entity) {
        // Posts the jump event directly; no movement takes place.
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }
}
