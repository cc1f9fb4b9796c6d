// Stand-in for Minecraft 1.7.10's net.minecraft.network.NetworkManager: the end of an in-process connection.
package net.minecraft.network;

public class NetworkManager {

    private final boolean clientSide;
    private INetHandler netHandler;

    public NetworkManager(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public void func_150719_a(INetHandler handler) {
        this.netHandler = handler;
    }

    public INetHandler func_150729_e() {
        return netHandler;
    }
}
