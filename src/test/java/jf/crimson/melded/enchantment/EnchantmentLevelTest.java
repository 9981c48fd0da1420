/*
 * Checks that enchantment exclusion files load on the server and reach the client through the sync
 * packet. It then checks that a tool's reported levels drop an excluded enchantment to zero and
 * scale the rest by its special material. Two swords carry the same three enchantments, one with a
 * magma special and one with none, so each level on the special sword has a plain counterpart to
 * compare against.
 */
package jf.crimson.melded.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnchantmentLevelTest {
    /**
     * Each holder is built directly from a key and a bare enchantment with no registry lookup, and
     * the same instances are used both to enchant and to read levels back.
     */
    private static final Holder<Enchantment> MENDING = enchantment("mending");
    private static final Holder<Enchantment> SHARPNESS = enchantment("sharpness");
    private static final Holder<Enchantment> UNBREAKING = enchantment("unbreaking");

    @TempDir
    Path dir;

    private static Holder<Enchantment> enchantment(String name) {
        return new Holder.Reference<>(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name)),
                new Enchantment(Component.literal(name)));
    }

    private static ItemStack enchanted(ItemStack stack) {
        // Every stack gets mending 1, sharpness 3 and unbreaking 3, the levels that the assertions
        // below scale from.
        stack.enchant(MENDING, 1);
        stack.enchant(SHARPNESS, 3);
        stack.enchant(UNBREAKING, 3);
        return stack;
    }

    @Test
    void exclusionsLoadAndSyncAnExcludedEnchantmentCountsZeroAndASpecialMaterialScalesTheRest() throws IOException {
        Path pack = dir.resolve("pack");
        ToolHost.write(pack, "enchantment_exclusions/fireproof", "{\"modifier\": \"melded:fireproof\", \"enchantments\": [\"minecraft:mending\"]}");
        // The melded:nope modifier is unknown, so this file must be dropped; the unbreaking
        // assertion below depends on that.
        ToolHost.write(pack, "enchantment_exclusions/unknown", "{\"modifier\": \"melded:nope\", \"enchantments\": [\"minecraft:unbreaking\"]}");
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer player = ToolHost.join(server);
        // Client and server share the loaders here: wipe them as a fresh client, then deliver what the server sends.
        SyncToolMaterialsPacket sent = new SyncToolMaterialsPacket();
        EnchantmentExclusionDataLoader.readNetwork("{}");
        // Sending the packet after the wipe is what restores the exclusions on the client side;
        // without it mending would read 1.
        PacketDistributor.sendToPlayer(player, sent);
        ItemStack special = enchanted(ToolHost.tool(MeldedToolType.SWORD, "melded:iron", "melded:wood", "melded:magma"));
        ItemStack plain = enchanted(ToolHost.tool(MeldedToolType.SWORD, "melded:iron", "melded:wood", null));
        player.getInventory().setItem(0, special);
        player.getInventory().setItem(1, plain);
        // One tick lets the tools in slots 0 and 1 refresh before any level is read.
        server.tick();

        assertEquals(0, special.getEnchantmentLevel(MENDING), "excluded by fireproof");
        assertEquals(2, special.getEnchantmentLevel(SHARPNESS), "3 at 0.5, rounded up");
        // Unbreaking 3 is halved and rounded up to 2, just like sharpness, rather than zeroed,
        // which shows the excluding file never loaded.
        assertEquals(2, special.getEnchantmentLevel(UNBREAKING), "the unknown modifier's file was skipped");
        assertEquals(1, plain.getEnchantmentLevel(MENDING));
        assertEquals(3, plain.getEnchantmentLevel(SHARPNESS));
        // Reading the whole enchantment set checks a second path to the same scaled and excluded
        // levels.
        ItemEnchantments all = special.getAllEnchantments(null);
        assertEquals(List.of(0, 2, 2), Stream.of(MENDING, SHARPNESS, UNBREAKING).map(all::getLevel).toList(),
                "the enchantment effects run over the same levels");
    }
}
