// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class FriendlyByteBuf {
    private ByteBuffer out = ByteBuffer.allocate(256);
    private int readerIndex;

    public int readableBytes() {
        return out.position() - readerIndex;
    }

    private ByteBuffer room(int bytes) {
        if (out.remaining() < bytes) {
            out = ByteBuffer.allocate(2 * out.capacity() + bytes).put(out.flip());
        }
        return out;
    }

    private int take(int bytes) {
        if (bytes < 0 || readableBytes() < bytes) {
            throw new IndexOutOfBoundsException("Past the end");
        }
        readerIndex += bytes;
        return readerIndex - bytes;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        room(1).put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return out.get(take(1)) != 0;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) {
            room(1).put((byte) (value & 0x7F | 0x80));
        }
        room(1).put((byte) value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = out.get(take(1));
            value |= (next & 0x7F) << shift;
            if (next >= 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeDouble(double value) {
        room(8).putDouble(value);
        return this;
    }

    public double readDouble() {
        return out.getDouble(take(8));
    }

    public FriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, 32767);
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            // The game throws an EncoderException here and also caps the UTF-8 byte count at three
            // times the limit.
            throw new IllegalArgumentException("String too big");
        }
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        room(utf.length).put(utf);
        return this;
    }

    public String readUtf() {
        return readUtf(32767);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        String value = new String(out.array(), take(length), length, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            // The game throws a DecoderException here, and checks the byte length before reading.
            throw new IllegalStateException("String too big");
        }
        return value;
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation location) {
        return writeUtf(location.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Three VarInts here, unlike the game, which packs the position into one long.
        return writeVarInt(pos.getX()).writeVarInt(pos.getY()).writeVarInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readVarInt(), readVarInt(), readVarInt());
    }

    public FriendlyByteBuf writeVec3(Vec3 vec) {
        room(24).putDouble(vec.x).putDouble(vec.y).putDouble(vec.z);
        return this;
    }

    public Vec3 readVec3() {
        return new Vec3(out.getDouble(take(8)), out.getDouble(take(8)), out.getDouble(take(8)));
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }
}
