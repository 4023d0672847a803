/*
 * Runs SpeechClass on a CraftServer rooted in a fresh temporary folder, with Alice joined in setup
 * and no data server. The tests cover the default config and its header, and a "Loaded Config"
 * line that appears only after some seconds of server time. They also cover the info command for a
 * player and for the console, a bubble that lasts about three seconds, and the cases where chat
 * gets no bubble or is hidden.
 */
package me.kitt3120.speechbubbles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpeechClassTest {
    @TempDir
    File folder;
    CraftServer server;
    SpeechClass plugin;

    @BeforeEach
    void start() throws Exception {
        server = new CraftServer(folder);
        plugin = (SpeechClass) server.load(new File("target/classes"));
        server.console("join Alice");
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    Collection<Hologram> bubbles() {
        return HologramsAPI.getHolograms(plugin);
    }

    @Test
    void enableWritesDefaultsOnceReportsLoadedConfigAndDisableSaysSo() throws Exception {
        // Restarts over the same folder, so the second enable meets the config that the first one
        // wrote.
        server.stop();
        start();
        File configFile = new File(folder, "plugins/SpeechBubbles/config.yml");
        assertTrue(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8).startsWith("# --Coded by Quillon9\n"));
        FileConfiguration config = new FileConfiguration();
        config.load(configFile);
        assertEquals(Arrays.asList("Test1", "Test2"), config.getStringList("DisabledWorlds"));
        assertEquals(Arrays.asList("false", "false", "&6&l[&a&l%PLAYER&6&l]", "&b"),
                Arrays.asList(config.getString("Disabled"), config.getString("OnlySpeechBubbles"), config.getString("Display"), config.getString("MessageColor")));
        assertTrue(server.log().contains("[SpeechBubbles]Enabled"));
        assertFalse(server.log().contains("Loaded Config"));
        // The line is absent right after enable and present after wait 5.5, so it is logged later,
        // within those 5.5 seconds.
        server.console("wait 5.5");
        assertTrue(server.log().contains("Loaded Config"));
        CraftServer stopped = server;
        server = null;
        stopped.stop();
        assertTrue(stopped.log().contains("[SpeechBubbles]Disabled"));
    }

    @Test
    void infoCommandAnswersPlayersAndConsole() throws Exception {
        server.console("chat Alice /SpeechBubbles");
        server.console("/speechbubbles");
        // Matches whole lines; replies to a player carry a "name: " prefix, replies to the console
        // do not.
        List<String> lines = Arrays.asList(server.log().split("\n"));
        assertTrue(lines.contains("Alice: §6By Quillon9"));
        assertTrue(lines.contains("Alice: §6MC.QuillonCraft.example"));
        assertTrue(lines.contains("§6By Quillon9"));
        assertTrue(lines.contains("§6MC.QuillonCraft.example"));
    }

    @Test
    void chatShowsBubbleThreeBlocksUpForThreeSeconds() throws Exception {
        server.console("chat Alice &chi");
        // Chat keeps the raw &c; only the bubble translates it.
        assertTrue(server.log().contains("<Alice> &chi"));
        Hologram bubble = bubbles().iterator().next();
        // The & codes of Display become §, %PLAYER becomes Alice, and the message line is §b from
        // MessageColor followed by the translated §c.
        assertEquals(Arrays.asList("§6§l[§a§lAlice§6§l]", "§b§chi"), bubble.lines);
        // Three blocks above the player's start at Y 64.
        assertEquals(67, bubble.getLocation().getY(), 1e-9);
        // Still shown at 2.5 seconds and gone by 3.5.
        server.console("wait 2.5");
        assertEquals(1, bubbles().size());
        server.console("wait 1");
        assertTrue(bubbles().isEmpty());
    }

    @Test
    void onlySpeechBubblesHidesChatAndNoBubbleWhenDisabledInDisabledWorldOrCancelled() throws Exception {
        // Changes the live config directly; the next chat sees it with no save or reload.
        plugin.getConfig().set("OnlySpeechBubbles", "true");
        server.console("chat Alice one");
        assertFalse(server.log().contains("<Alice> one"));
        assertEquals(1, bubbles().size());
        // TEST1 matches Test1 in DisabledWorlds; there the line stays in chat and gets no bubble.
        server.console("world Alice TEST1");
        server.console("chat Alice two");
        assertTrue(server.log().contains("<Alice> two"));
        server.console("world Alice world");
        plugin.getConfig().set("Disabled", "true");
        server.console("chat Alice three");
        assertTrue(server.log().contains("<Alice> three"));
        plugin.getConfig().set("Disabled", "false");
        // This listener cancels every chat, and a cancelled chat must get no bubble.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancel(PlayerChatEvent e) {
                e.setCancelled(true);
            }
        }, plugin);
        server.console("chat Alice four");
        // Still only the bubble from "one"; lines two, three and four added none.
        assertEquals(1, bubbles().size());
    }
}
