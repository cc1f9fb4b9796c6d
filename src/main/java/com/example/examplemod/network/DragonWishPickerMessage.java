package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Body of the dragon wish picker messages. Open (server to client): {@code value} is the picker's
 * detail (sockets unlocked, weapon wish kind, gift pages), {@code choices} the offered inventory slots or
 * offer indexes and {@code labels} their names. Select (client to server): {@code value} is the chosen
 * slot or offer index, -1 to cancel.
 */
abstract class DragonWishPickerMessage implements IMessage {
    public int value;
    public int[] choices = new int[0];
    public String[] labels = new String[0];

    DragonWishPickerMessage() {}

    DragonWishPickerMessage(int value, int[] choices, String[] labels) {
        this.value = value;
        this.choices = choices;
        this.labels = labels;
    }

    @Override public void fromBytes(ByteBuf buf) {
        value = buf.readInt();
        int count = buf.readShort();
        choices = new int[count];
        labels = new String[count];
        for (int i = 0; i < count; i++) {
            choices[i] = buf.readInt();
            labels[i] = ByteBufUtils.readUTF8String(buf);
        }
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(value);
        buf.writeShort(choices.length);
        for (int i = 0; i < choices.length; i++) {
            buf.writeInt(choices[i]);
            ByteBufUtils.writeUTF8String(buf, labels[i] == null ? "" : labels[i]);
        }
    }

    /** Opens the client's picker of the given kind (0 sockets, 1 weapon wish, 2 weapon gift). */
    static IMessage openPicker(MessageContext context, int kind, DragonWishPickerMessage m) {
        if (m == null || !HexFracDispatch.isClient(context)) return null;
        HexFracDispatch.clientCall("com.example.examplemod.client.gui.GuiDragonWishPicker", "open", new Class<?>[]{int.class, int.class, int[].class, String[].class},
                kind, m.value, m.choices, m.labels);
        return null;
    }
}
