// Stand-in for NeoForge 21.1 (host); only what melded calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** Not final: each stand-in load makes a fresh one. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
