package com.example.examplemod.core;

import net.minecraft.client.entity.EntityPlayerSP;

/** A client player that counts how often renderers look at it. */
final class WatchedPlayer extends EntityPlayerSP {
    int invisibleChecks;
    int idReads;

    WatchedPlayer() {
        super(null, null, "Watched");
    }

    @Override
    public boolean func_82150_aj() {
        invisibleChecks++;
        return super.func_82150_aj();
    }

    @Override
    public int func_145782_y() {
        idReads++;
        return super.func_145782_y();
    }
}
