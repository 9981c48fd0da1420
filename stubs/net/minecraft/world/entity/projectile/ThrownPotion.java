// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Entity {
    public ThrownPotion(Level level) {
        super(level, 0.25F, 0.25F);
    }
}
