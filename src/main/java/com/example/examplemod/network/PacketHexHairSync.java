package com.example.examplemod.network;

import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The player's HexHair profile as the server stores it (PlayerPersisted.HexColorText.HexHair), sent to that
 * player on Apply and at login; the client keeps it in the same place on its own player.
 */
public final class PacketHexHairSync implements IMessage {
    private static final String SECTION = "HexHair";

    public NBTTagCompound profile;

    public PacketHexHairSync() {}

    public PacketHexHairSync(NBTTagCompound profile) {
        this.profile = profile;
    }

    /** Makes the profile the player's HexHair profile, in place of the one it had. */
    public static void store(EntityPlayer player, NBTTagCompound profile) {
        NBTTagCompound stored = HexUnifiedNBT.persistentSectionWithLegacy(player, SECTION, null, true);
        if (stored == null || profile == null) return;
        for (Object key : new ArrayList<Object>(stored.func_150296_c())) stored.func_82580_o(String.valueOf(key));
        for (Object key : profile.func_150296_c()) {
            String name = String.valueOf(key);
            stored.func_74782_a(name, profile.func_74781_a(name).func_74737_b());
        }
    }

    /** Sends the player's stored profile to that player; nothing when it has none. */
    public static void sendTo(EntityPlayerMP player) {
        NBTTagCompound stored = HexUnifiedNBT.persistentSectionWithLegacy(player, SECTION, null, false);
        if (stored != null && HexFracNet.CHANNEL != null) {
            HexFracNet.CHANNEL.sendTo(new PacketHexHairSync((NBTTagCompound) stored.func_74737_b()), player);
        }
    }

    @Override public void fromBytes(ByteBuf buf) {
        profile = ByteBufUtils.readTag(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, profile);
    }

    public static final class Handler implements IMessageHandler<PacketHexHairSync, IMessage> {
        @Override public IMessage onMessage(PacketHexHairSync message, MessageContext context) {
            if (message == null || message.profile == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.HexHairHooks", "syncClientHairProfile",
                    new Class<?>[]{NBTTagCompound.class}, message.profile);
            return null;
        }
    }
}
