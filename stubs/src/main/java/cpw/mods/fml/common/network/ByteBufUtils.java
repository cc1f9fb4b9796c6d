// Stand-in for FML's cpw.mods.fml.common.network.ByteBufUtils: varints, UTF-8 strings and NBT compounds on a netty buffer.
package cpw.mods.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.charset.Charset;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ByteBufUtils() {
    }

    public static int varIntByteCount(int toCount) {
        return (toCount & 0xFFFFFF80) == 0 ? 1
            : ((toCount & 0xFFFFC000) == 0 ? 2 : ((toCount & 0xFFE00000) == 0 ? 3 : ((toCount & 0xF0000000) == 0 ? 4 : 5)));
    }

    public static int readVarInt(ByteBuf buf, int maxSize) {
        if (maxSize <= 0 || maxSize > 5) {
            throw new IllegalArgumentException("Varint length is between 1 and 5, not " + maxSize);
        }
        int value = 0;
        int size = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << (size++ * 7);
            if (size > maxSize) {
                throw new IllegalArgumentException("Varint too big (max " + maxSize + ")");
            }
        } while ((b & 0x80) == 0x80);
        return value;
    }

    public static void writeVarInt(ByteBuf to, int toWrite, int maxSize) {
        if (varIntByteCount(toWrite) > maxSize) {
            throw new IllegalArgumentException("Integer " + toWrite + " is too big for a varint of " + maxSize + " bytes");
        }
        while ((toWrite & -128) != 0) {
            to.writeByte(toWrite & 127 | 128);
            toWrite >>>= 7;
        }
        to.writeByte(toWrite);
    }

    public static String readUTF8String(ByteBuf from) {
        int len = readVarInt(from, 2);
        byte[] bytes = new byte[len];
        from.readBytes(bytes);
        return new String(bytes, UTF_8);
    }

    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(UTF_8);
        writeVarInt(to, bytes.length, 2);
        to.writeBytes(bytes);
    }

    /** Writes the compound GZIP-compressed behind a short length; a null compound is written as length -1. */
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        if (tag == null) {
            to.writeShort(-1);
            return;
        }
        byte[] bytes;
        try {
            bytes = CompressedStreamTools.func_74798_a(tag);
        } catch (IOException e) {
            throw new RuntimeException("Cannot encode NBT", e);
        }
        if (bytes.length > Short.MAX_VALUE) {
            throw new IllegalArgumentException("NBT compound too large for a packet: " + bytes.length + " bytes");
        }
        to.writeShort(bytes.length);
        to.writeBytes(bytes);
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        short length = from.readShort();
        if (length < 0) return null;
        byte[] bytes = new byte[length];
        from.readBytes(bytes);
        try {
            return CompressedStreamTools.func_152457_a(bytes, new NBTSizeTracker(2097152L));
        } catch (IOException e) {
            throw new RuntimeException("Cannot decode NBT", e);
        }
    }
}
