// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AXE_STRIP = register("item.axe.strip");
    public static final SoundEvent AXE_SCRAPE = register("item.axe.scrape");
    public static final SoundEvent AXE_WAX_OFF = register("item.axe.wax_off");
    public static final SoundEvent SHOVEL_FLATTEN = register("item.shovel.flatten");
    public static final SoundEvent HOE_TILL = register("item.hoe.till");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent STONE_PLACE = register("block.stone.place");
    public static final SoundEvent HONEY_BLOCK_STEP = register("block.honey_block.step");
    public static final SoundEvent HONEY_BLOCK_PLACE = register("block.honey_block.place");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");

    private SoundEvents() {
    }

    /**
     * Only builds the event from its name; the game's register also enters it in the sound event
     * registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
