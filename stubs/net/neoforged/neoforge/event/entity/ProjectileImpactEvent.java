// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

public class ProjectileImpactEvent extends EntityEvent implements ICancellableEvent {
    public ProjectileImpactEvent(Entity projectile) {
        super(projectile);
    }
}
