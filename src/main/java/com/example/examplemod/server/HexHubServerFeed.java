package com.example.examplemod.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's HexHub news feed: the lines of {@code hexhub_server_feed.txt} in the mod
 * configuration folder, read in preInit.
 */
public final class HexHubServerFeed {

    public static final String FILE_NAME = "hexhub_server_feed.txt";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static File feedFile;
    private static volatile List<String> lines = Collections.emptyList();

    private HexHubServerFeed() {}

    public static void preInit(File configDir) {
        feedFile = configDir == null ? null : new File(configDir, FILE_NAME);
        lines = read(feedFile);
    }

    public static File getFeedFile() {
        return feedFile;
    }

    public static List<String> getLines() {
        return lines;
    }

    private static List<String> read(File file) {
        if (file == null || !file.isFile()) return Collections.emptyList();
        List<String> out = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() > 0) out.add(trimmed);
            }
        } catch (Throwable t) {
            System.out.println("[HexHub] Could not read " + file + ": " + t);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (Throwable ignored) {}
            }
        }
        return Collections.unmodifiableList(out);
    }
}
