/*
 * Runs Core on a CraftServer rooted in a fresh temporary folder for each test and drives it with
 * console lines such as join, chat, perm, world, sneak, click and wait. It then checks the server
 * log, the holograms Core owns and the inventories that are open. Each test starts from an owner's
 * config with the player Carl. One local HTTP server, started once for the class, serves three
 * things: the data Core reads through the speechbubbles.dataLink property, a malformed variant of
 * it and a jar body for the updater.
 */
package me.kitt3120.speechbubbles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import api.ParticleEffect;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreTest {
    /**
     * Prefix of the plug-in's own messages; each § starts a Minecraft colour code, so the log
     * checks must match it exactly.
     */
    static final String PREFIX = "§8[§cSpeechBubbles§8]§a";
    static HttpServer data;
    static String link;

    /**
     * A new folder for each test serves as the server root, so the config and the jar the updater
     * writes stay inside it.
     */
    @TempDir
    File folder;
    File configFile;
    CraftServer server;
    Core core;

    @BeforeAll
    static void serveData() throws Exception {
        // Port 0 lets the system choose a free port, and the link is built from the port actually
        // bound.
        data = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        link = "http://127.0.0.1:" + data.getAddress().getPort();
        // Bukkit's offline-mode UUID for Alice, without dashes; her served colour &c is expected
        // in her bubble, while Bob, whose uuid is "none", is expected to be a donator by name.
        String alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        // Updates 2.0, 1.0 and 0.5 are newer than, equal to and older than the plug-in's 1.0,
        // which the updater shows as emerald, gold and redstone; only new.jar is served, so a
        // download of 1.0 fails.
        serve("/Data.txt", "{\"players\": [{\"name\": \"Alice\", \"uuid\": \"" + alice + "\", \"isDonator\": false, \"hasColor\": true, \"color\": \"&c\"},"
                + " {\"name\": \"Bob\", \"uuid\": \"none\", \"isDonator\": true, \"hasColor\": false, \"color\": \"\"}],"
                + " \"updates\": [{\"version\": 2.0, \"desc\": \"New\", \"link\": \"" + link + "/new.jar\"}, {\"version\": 1.0, \"desc\": \"Same\", \"link\": \"" + link + "/gone.jar\"},"
                + " {\"version\": 0.5, \"desc\": \"Old\", \"link\": \"" + link + "/old.jar\"}]}");
        serve("/new.jar", "new jar");
        // The update lacks desc and link, so refresh throws a JSONException and logs its error.
        serve("/Bad.txt", "{\"players\": [{\"name\": \"Bob\"}], \"updates\": [{\"version\": 2.0}]}");
        data.start();
    }

    static void serve(String path, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Any request under this path gets status 200 and the body, with the body's byte count
        // sent as its length; a path with no context gets a 404.
        data.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @BeforeEach
    void start() throws Exception {
        start(link + "/Data.txt");
    }

    /** An owner's config with a short timeout and a disabled world, then the server with Core and the player Carl. */
    void start(String dataLink) throws Exception {
        configFile = new File(folder, "plugins/SpeechBubbles/config.yml");
        configFile.getParentFile().mkdirs();
        // Only these two keys are set; the enable test checks that Core adds every other key with
        // its default and keeps these two.
        Files.write(configFile.toPath(), "Bubble:\n  timeout: 1\n  disabledWorlds: [nether]\n".getBytes(StandardCharsets.UTF_8));
        // Set before load, so Core finds this link when it enables.
        System.setProperty("speechbubbles.dataLink", dataLink);
        server = new CraftServer(folder);
        // The folder's name, classes, is the jar name the updater writes under plugins.
        core = (Core) server.load(new File("target/classes"));
        server.console("join Carl");
    }

    @AfterEach
    void stop() throws Exception {
        // Null when a test has already stopped the server itself.
        if (server != null)
            server.stop();
    }

    Collection<Hologram> bubbles() {
        return HologramsAPI.getHolograms(core);
    }

    @Test
    void enableWritesConfigKeepsOwnerValuesLoadsDataAndDisableSaysSo() throws Exception {
        assertTrue(server.log().contains("[SpeechBubbles]Plugin Enabled -> Version 1.0"));
        assertTrue(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8).startsWith("# SpeechBubbles v1.0 by Mapleworth\n"));
        FileConfiguration config = new FileConfiguration();
        config.load(configFile);
        assertEquals(1, config.getInt("Bubble.timeout"));
        assertEquals(Arrays.asList("nether"), config.getStringList("Bubble.disabledWorlds"));
        for (String key : new String[] { "Header.headerEnabled", "Header.header", "Header.color", "Message.color", "Message.maxLength", "Bubble.height",
                "Bubble.updateDelay", "Bubble.particleEffects", "Bubble.removeOnSneak", "Bubble.smileys", "Chat.smileys", "Chat.cancel" })
            assertNotNull(config.get(key), key);
        assertEquals(3, core.uManager.getUpdateDatas().size());
        // Donator names are stored in lower case, and Bob's uuid is "none".
        assertTrue(core.dManager.donators.contains("bob"));
        CraftServer stopped = server;
        server = null;
        stopped.stop();
        assertTrue(stopped.log().contains("[SpeechBubbles]Plugin Disabled"));
    }

    @Test
    void unreachableOrMalformedDataIsReportedAndBubblesStillWork() throws Exception {
        // Nothing is expected to listen on port 1, and Bad.txt is malformed; either way the
        // refresh error is logged and bubbles still work.
        for (String dataLink : new String[] { "http://127.0.0.1:1/Data.txt", link + "/Bad.txt" }) {
            server.stop();
            start(dataLink);
            assertTrue(server.log().contains("[SpeechBubbles] Error : "), dataLink);
            server.console("chat Carl hi");
            assertEquals(1, bubbles().size(), dataLink);
        }
    }

    @Test
    void chatShowsBubbleThatFollowsIsReplacedAndTimesOut() throws Exception {
        // The counter sits in an enum constant and lasts across tests, so only its increase is
        // checked.
        int clouds = ParticleEffect.CLOUD.shown.get();
        server.console("perm Carl Speechbubbles.color");
        server.console("chat Carl hi :) (star)");
        assertTrue(server.log().contains("<Carl> hi ☺ ★"));
        Hologram bubble = bubbles().iterator().next();
        assertEquals(Arrays.asList("§a[20.0 ♥] Carl 0ms", "§bhi ☺ ★"), bubble.lines);
        // The player starts at Y 64, so 64 + 1.62 + 2 = 67.62; after the move to Y 70 the bubble
        // must reach 73.62 within the real-time sleep.
        assertEquals(64 + 1.62 + 2, bubble.getLocation().getY(), 1e-9);
        assertEquals(clouds + 15, ParticleEffect.CLOUD.shown.get());
        server.getPlayer("Carl").location = new Location(new World("world"), 5, 70, 5);
        Thread.sleep(200);
        assertEquals(70 + 1.62 + 2, bubble.getLocation().getY(), 1e-9);
        server.console("chat Carl again");
        // The new line deletes Carl's old bubble instead of adding a second one.
        assertTrue(bubble.isDeleted());
        assertEquals(1, bubbles().size());
        server.console("wait 1.5");
        assertTrue(bubbles().isEmpty());
    }

    @Test
    void noBubbleWhenToggledOffWithoutPermissionTooLongOrInDisabledWorld() throws Exception {
        server.console("chat Carl /SpeechBubbles toggle");
        server.console("chat Carl hi");
        server.console("join Dora");
        // The leading minus takes the permission away, so Dora gets no bubble.
        server.console("perm Dora -SpeechBubbles.user");
        server.console("chat Dora hi");
        server.console("join Eve");
        // 31 characters exceed the default Message.maxLength.
        server.console("chat Eve 0123456789012345678901234567890");
        server.console("join Finn");
        // Nether in capitals still matches the nether entry in disabledWorlds.
        server.console("world Finn Nether");
        server.console("chat Finn hi");
        assertTrue(bubbles().isEmpty());
        // A toggle from the console is refused with the player-only message.
        server.console("/SpeechBubbles toggle");
        server.console("chat Carl /SpeechBubbles toggle");
        server.console("chat Carl hi");
        assertEquals(1, bubbles().size());
        String log = server.log();
        assertTrue(log.contains("Carl: " + PREFIX + "SpeechBubbles is now OFF for you"));
        assertTrue(log.contains(PREFIX + "This can only be used by a Player"));
        assertTrue(log.contains("Carl: " + PREFIX + "SpeechBubbles is now ON for you"));
    }

    @Test
    void reloadAppliesChatCancelHeaderAndSmileySettings() throws Exception {
        FileConfiguration config = new FileConfiguration();
        config.load(configFile);
        config.set("Chat.cancel", true);
        config.set("Chat.smileys", false);
        config.set("Header.headerEnabled", false);
        config.save(configFile);
        // Carl lacks the reload permission; only the console reload below applies the edited file.
        server.console("chat Carl /SpeechBubbles reload");
        assertTrue(server.log().contains("Carl: " + PREFIX + "No Permissions"));
        server.console("/SpeechBubbles reload");
        assertTrue(server.log().contains(PREFIX + "Config reloaded"));
        server.console("chat Carl hi :)");
        assertFalse(server.log().contains("<Carl>"));
        // With the header off only the message line is left, and :) still becomes ☺ in the bubble
        // although Chat.smileys is false.
        assertEquals(Arrays.asList("hi ☺"), bubbles().iterator().next().lines);
    }

    @Test
    void donatorTagAndNameColourComeFromServedData() throws Exception {
        server.console("join Alice");
        server.console("join Bob");
        server.console("chat Alice hi");
        server.console("chat Bob hi");
        List<String> headers = new ArrayList<String>();
        for (Hologram bubble : bubbles())
            headers.add(bubble.lines.get(0));
        // Alice's &c becomes §c before her name, with §a after it; Bob's header starts with the
        // donator tag. The list follows the order getHolograms returns, with Alice's bubble first.
        assertEquals(Arrays.asList("§a[20.0 ♥] §cAlice§a 0ms", "§6[SB-Donator] §a[20.0 ♥] Bob 0ms"), headers);
    }

    @Test
    void versionAndHelpCommandsAnswerByPermission() throws Exception {
        server.console("join Ops op");
        server.console("chat Carl /SpeechBubbles");
        server.console("chat Carl /SpeechBubbles help");
        server.console("chat Ops /speechbubbles help");
        server.console("perm Carl -SpeechBubbles.user");
        server.console("chat Carl /SpeechBubbles help");
        String log = server.log();
        assertTrue(log.contains("Carl: " + PREFIX + "This server is running SpeechBubbles version 1.0"));
        assertTrue(log.contains("Carl: " + PREFIX + "Commands :"));
        assertFalse(log.contains("Carl: " + PREFIX + "§cAdmin-Commands :"));
        assertTrue(log.contains("Ops: " + PREFIX + "§cAdmin-Commands :"));
        assertTrue(log.contains("Carl: " + PREFIX + "No Permissions"));
    }

    @Test
    void sneakRemovesOwnBubbleAndFixDeletesEveryBubble() throws Exception {
        server.console("join Dora");
        server.console("chat Carl hi");
        server.console("chat Dora hi");
        // Sneaking removes only Carl's bubble, not Dora's.
        server.console("sneak Carl");
        assertEquals(1, bubbles().size());
        server.console("chat Carl again");
        // Fix deletes every bubble Core owns: Dora's and Carl's new one make 2.
        server.console("/SpeechBubbles fix");
        assertTrue(server.log().contains(PREFIX + "Removed 2 bubbles"));
        assertTrue(bubbles().isEmpty());
    }

    @Test
    void updaterShowsVersionsAndClickDownloadsOverThePluginJar() throws Exception {
        server.console("/SpeechBubbles update");
        assertTrue(server.log().contains(PREFIX + "You must be a player to do this"));
        server.console("join Ops op");
        server.console("chat Ops /SpeechBubbles update");
        CraftPlayer ops = server.getPlayer("Ops");
        Inventory updater = ops.openInventory;
        // The title's spelling, Upate, is what the plug-in sets.
        assertEquals("§aUpate-Manager", updater.getName());
        assertEquals(9, updater.getSize());
        List<Material> types = new ArrayList<Material>();
        for (int slot = 0; slot < 3; slot++)
            types.add(updater.getItem(slot).getType());
        assertEquals(Arrays.asList(Material.EMERALD_BLOCK, Material.GOLD_BLOCK, Material.REDSTONE_BLOCK), types);
        assertEquals(Arrays.asList("§cNew", link + "/new.jar"), updater.getItem(0).getItemMeta().getLore());
        server.console("click Ops 5");
        assertSame(updater, ops.openInventory);
        // Slot 9 lies past the nine updater slots, in Ops' own inventory, so a copy of the 2.0
        // item there must not start a download.
        ops.inventory.setItem(0, updater.getItem(0));
        server.console("click Ops 9");
        assertSame(updater, ops.openInventory);
        assertFalse(new File(folder, "plugins/classes").exists());
        // This click closes the inventory, keeps the item in its slot and writes the served body
        // over plugins/classes.
        server.console("click Ops 0");
        assertNull(ops.openInventory);
        assertNotNull(updater.getItem(0));
        assertEquals("new jar", new String(Files.readAllBytes(new File(folder, "plugins/classes").toPath()), StandardCharsets.UTF_8));
        assertTrue(server.log().contains("Ops: " + PREFIX + "Successfully updated!"));
        server.console("chat Ops /SpeechBubbles update");
        server.console("click Ops 1");
        // No context serves gone.jar, so the download gets a 404 and the message points to a
        // manual install.
        assertTrue(server.log().contains("Ops: " + PREFIX + "Failed! Please install the jar file manually from here \n" + link + "/gone.jar"));
    }
}
