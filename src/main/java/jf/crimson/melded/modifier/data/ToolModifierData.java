package jf.crimson.melded.modifier.data;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.modifier.impl.FireproofModifier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;

/** The special modifiers a tool carries, one entry per id. */
public record ToolModifierData(List<ToolModifierEntry> modifiers) {
    public static final ToolModifierData EMPTY = new ToolModifierData(List.of());
    /** Sent to clients with the stack; not saved, as the server recalculates it from the materials. */
    public static final StreamCodec<FriendlyByteBuf, ToolModifierData> STREAM_CODEC = StreamCodec.of(
            (buffer, data) -> {
                buffer.writeVarInt(data.modifiers().size());
                data.modifiers().forEach(entry -> buffer.writeResourceLocation(entry.id()).writeVarInt(entry.level()));
            },
            buffer -> {
                List<ToolModifierEntry> modifiers = new ArrayList<>();
                for (int size = buffer.readVarInt(); size > 0; size--) {
                    modifiers.add(new ToolModifierEntry(buffer.readResourceLocation(), buffer.readVarInt()));
                }
                return new ToolModifierData(modifiers);
            });

    public int getLevel(ResourceLocation id) {
        for (ToolModifierEntry entry : modifiers) {
            if (entry.id().equals(id)) {
                return entry.level();
            }
        }
        return 0;
    }

    public boolean has(ResourceLocation id) {
        return getLevel(id) > 0;
    }

    /** Sets the item components the modifiers give: fire resistance while fireproof is present. */
    public void applyToTool(ItemStack stack) {
        if (has(FireproofModifier.ID)) {
            stack.set(DataComponents.FIRE_RESISTANT, Unit.INSTANCE);
        } else {
            stack.remove(DataComponents.FIRE_RESISTANT);
        }
    }
}
