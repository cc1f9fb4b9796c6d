/*
 * Carries a mind-credit value and a race number as two ints from server to client, written and
 * read in the same order.
 */
package com.example.examplemod.network;

import com.example.examplemod.compat.HexRacialWishMindCredit;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Syncs the Racial Wish mind credit and race to the client. */
public final class PacketRacialWishMindCredit implements IMessage {
    private int credit;
    private int race;

    public PacketRacialWishMindCredit() {}

    public PacketRacialWishMindCredit(int credit, int race) {
        this.credit = credit;
        this.race = race;
    }

    @Override public void fromBytes(ByteBuf b) { this.credit = b.readInt(); this.race = b.readInt(); }
    @Override public void toBytes(ByteBuf b) { b.writeInt(this.credit); b.writeInt(this.race); }

    public static class Handler implements IMessageHandler<PacketRacialWishMindCredit, IMessage> {
        @Override
        public IMessage onMessage(PacketRacialWishMindCredit message, MessageContext context) {
            // Messages handled on the server side are ignored, so this packet only ever writes the
            // client's copy.
            if (context != null && context.side != null && context.side.isClient()) {
                HexRacialWishMindCredit.setClientCredit(message.credit, message.race);
            }
            return null;
        }
    }
}
