package com.example.examplemod.server;

import java.io.File;

/**
 * The server's HexHub feed, prepared in preInit with the mod's configuration folder.
 */
public final class HexHubServerFeed {

    private HexHubServerFeed() {}

    public static void preInit(File configDir) {
    }
}
