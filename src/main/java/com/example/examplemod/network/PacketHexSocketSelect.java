package com.example.examplemod.network;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.item.ItemGemIcons;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * The socket station's choice (client to server): the mode ("socket", "unsocket" or "open"), the inventory slot of the
 * equipment and, for "socket", the inventory slot of the gem (-1 when none was chosen).
 */
public final class PacketHexSocketSelect implements IMessage {

    private String mode = "";
    private int slot = -1;
    private int gemSlot = -1;

    public PacketHexSocketSelect() {}

    public PacketHexSocketSelect(String mode, int slot, int gemSlot) {
        this.mode = mode == null ? "" : mode;
        this.slot = slot;
        this.gemSlot = gemSlot;
    }

    @Override public void fromBytes(ByteBuf buf) {
        mode = ByteBufUtils.readUTF8String(buf);
        slot = buf.readInt();
        gemSlot = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, mode);
        buf.writeInt(slot);
        buf.writeInt(gemSlot);
    }

    public static final class Handler implements IMessageHandler<PacketHexSocketSelect, IMessage> {
        @Override public IMessage onMessage(final PacketHexSocketSelect message, MessageContext context) {
            final EntityPlayerMP player = context != null && context.getServerHandler() != null ? context.getServerHandler().field_147369_b : null;
            if (player == null || message == null) return null;
            Runnable task = new Runnable() {
                @Override public void run() { apply(player, message.mode, message.slot, message.gemSlot); }
            };
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }

    static void apply(EntityPlayerMP player, String mode, int slot, int gemSlot) {
        if (player.field_71071_by == null) return;
        ItemStack[] main = player.field_71071_by.field_70462_a;
        ItemStack host = slot >= 0 && slot < main.length ? main[slot] : null;
        if (host == null) {
            tell(player, "\u00a7c[Hex Socket] Choose a piece of equipment first.");
            return;
        }
        String name = host.func_82833_r();
        if ("unsocket".equals(mode)) {
            List<ItemStack> gems = HexSocketAPI.removeGems(host);
            if (gems.isEmpty()) {
                tell(player, "\u00a7c[Hex Socket] " + name + " holds no gems.");
                return;
            }
            for (ItemStack gem : gems) {
                String gemName = gem.func_82833_r();
                if (!player.field_71071_by.func_70441_a(gem)) player.func_71019_a(gem, false);
                tell(player, "\u00a7a[Hex Socket] " + gemName + " taken out of " + name + ".");
            }
            return;
        }
        if (!HexSocketAPI.canHoldSockets(host)) {
            tell(player, "\u00a7c[Hex Socket] " + name + " can't take sockets.");
            return;
        }
        if ("open".equals(mode)) {
            if (!HexSocketAPI.openSocket(host)) {
                tell(player, "\u00a7c[Hex Socket] " + name + " already has all " + HexSocketAPI.MAX_SOCKETS + " sockets open.");
                return;
            }
            tell(player, "\u00a7a[Hex Socket] Opened a socket on " + name + " (" + HexSocketAPI.getSocketsOpen(host) + "/" + HexSocketAPI.MAX_SOCKETS + ").");
            return;
        }
        ItemStack gem = gemSlot >= 0 && gemSlot < main.length && gemSlot != slot ? main[gemSlot] : null;
        if (gem == null || !(gem.func_77973_b() instanceof ItemGemIcons)) {
            tell(player, "\u00a7c[Hex Socket] Choose a gem from your inventory.");
            return;
        }
        if (!HexSocketAPI.socketGem(host, gem)) {
            tell(player, "\u00a7c[Hex Socket] " + name + " has no free socket. Open one at the Socket Open station.");
            return;
        }
        String gemName = gem.func_82833_r();
        if (--gem.field_77994_a <= 0) main[gemSlot] = null;
        tell(player, "\u00a7a[Hex Socket] Socketed " + gemName + " into " + name + ".");
    }

    private static void tell(EntityPlayerMP player, String text) {
        player.func_145747_a(new ChatComponentText(text));
    }
}
