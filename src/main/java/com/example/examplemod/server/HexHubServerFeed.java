package com.example.examplemod.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The server's HexHub feed (news, updates and patch notes), kept in {@code hex-hub-feed.txt} in the
 * mod's configuration folder: one entry per line, lines starting with {@code #} are notes. preInit
 * writes a plain feed when the file is missing and reads it; {@code /hexhubserver} reads it again.
 */
public final class HexHubServerFeed {
    private static final String FILE_NAME = "hex-hub-feed.txt";
    private static final List<String> DEFAULT_FEED = Arrays.asList(
            "# HexHub feed: one entry per line; lines starting with # are skipped.",
            "# Edit this file and run /hexhubserver to reload it.",
            "Welcome to HexHub: server news and updates appear here.",
            "Use /hexhelp for the mod's commands.");

    private static volatile File file;
    private static volatile List<String> entries = Collections.emptyList();

    private HexHubServerFeed() {}

    public static void preInit(File configDir) {
        file = new File(configDir, FILE_NAME);
        try {
            if (!file.isFile()) {
                Files.createDirectories(configDir.toPath());
                Files.write(file.toPath(), DEFAULT_FEED, StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
            // Without the file the feed stays empty.
        }
        reload();
    }

    /** Reads the feed file again; returns the number of entries. */
    public static int reload() {
        List<String> read = new ArrayList<String>();
        try {
            if (file != null && file.isFile()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String entry = line.trim();
                    if (entry.length() > 0 && !entry.startsWith("#")) read.add(entry);
                }
            }
        } catch (Exception ignored) {
            // An unreadable file leaves the feed empty.
        }
        entries = Collections.unmodifiableList(read);
        return read.size();
    }

    public static List<String> entries() {
        return entries;
    }
}
