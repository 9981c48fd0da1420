// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource(player, player);
    }
}
