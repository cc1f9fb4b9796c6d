package com.example.examplemod.server;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** /hexhub lists the feed file written in the config folder; /hexhubserver reloads it after an edit. */
public class HexHubFeedTest {
    @Test
    public void hexhubListsTheFeedAndReloadPicksUpEdits() throws Exception {
        Launcher l = ModRun.fresh();
        List<String> chat = l.run("/hexhub");
        assertTrue(chat.toString(), anyContains(chat, "Welcome to HexHub"));
        File feed = l.server.func_71209_f("config/hex-hub-feed.txt");
        Files.write(feed.toPath(), Arrays.asList("# notes", "Patch 1.2: Blackhole charges faster."), StandardCharsets.UTF_8);
        assertTrue(anyContains(l.run("/hexhubserver"), "reloaded: §f1"));
        chat = l.run("/hexhub");
        assertTrue(chat.toString(), anyContains(chat, "Patch 1.2: Blackhole charges faster.") && !anyContains(chat, "Welcome"));
    }
}
