/*
 * Checks that a pickaxe with a copper special carries custom holding data only while it sits in
 * the selected slot, is unbroken and still has the conductive modifier. The special's modifier is
 * set by the test. Each state change is followed by a server tick before the component is checked
 * on the same stack.
 */
package jf.crimson.melded.modifier;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import jf.crimson.melded.tool.MeldedToolType;
import jf.crimson.melded.tools.ToolHost;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConductiveToolStateTest {
    @TempDir
    Path dir;

    @Test
    void holdingFollowsTheSelectedSlotAndEndsWhenBrokenOrTheModifierIsGone() throws IOException {
        writeCopper("melded:conductive");
        MinecraftServer server = ToolHost.start(dir);
        ServerPlayer player = ToolHost.join(server);
        ItemStack pickaxe = ToolHost.tool(MeldedToolType.PICKAXE, "melded:iron", "melded:wood", "melded:copper");
        player.getInventory().setItem(0, pickaxe);
        server.tick();
        // The holding state is the only custom data the stack carries.
        assertTrue(pickaxe.has(DataComponents.CUSTOM_DATA), "held in the selected slot");

        // Moving the selection to slot 1 leaves the pickaxe in slot 0, just no longer selected.
        player.getInventory().selected = 1;
        server.tick();
        assertFalse(pickaxe.has(DataComponents.CUSTOM_DATA));
        player.getInventory().selected = 0;
        server.tick();
        assertTrue(pickaxe.has(DataComponents.CUSTOM_DATA));

        // Damage equal to the maximum counts as broken, and resetting it to 0 restores holding on
        // the next tick.
        pickaxe.setDamageValue(pickaxe.getMaxDamage());
        server.tick();
        assertFalse(pickaxe.has(DataComponents.CUSTOM_DATA), "a broken tool is not held");
        pickaxe.setDamageValue(0);
        server.tick();
        assertTrue(pickaxe.has(DataComponents.CUSTOM_DATA));

        // Rewriting copper with another special modifier and reloading removes conductive from the
        // very same stack.
        writeCopper("melded:fireproof");
        server.reloadResources();
        server.tick();
        assertFalse(pickaxe.has(DataComponents.CUSTOM_DATA), "the modifier is gone");
    }

    private void writeCopper(String modifier) throws IOException {
        // Copper allows neither head nor handle use, so it can only be a special, here at special
        // level 1.
        ToolHost.write(dir.resolve("pack"), "materials/copper", """
                {"ingredient": {"item": "minecraft:copper_ingot"}, "tier": 1, "allow_head": false, "allow_handle": false,
                 "special_modifier": "%s", "modifier_levels": {"special": 1}}""".formatted(modifier));
    }
}
