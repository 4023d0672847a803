/*
 * Runs a SpeechClass with permissions, prefixes, a length limit and an in-game config menu on a
 * CraftServer in a fresh temporary folder. The operator Op and the plain player Bob join in setup.
 * Menu tests open EditConfig with a chat command, pick slots with click lines and read the saved
 * file back through savedConfig. Chat tests set values on the live config and check the log lines
 * and bubbles.
 */
package me.kitt3120.speechbubbles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpeechClassTest {
    @TempDir
    File folder;
    File configFile;
    CraftServer server;
    SpeechClass plugin;
    /**
     * Kept because several tests read its open inventory.
     */
    CraftPlayer op;

    @BeforeEach
    void start() throws Exception {
        configFile = new File(folder, "plugins/SpeechBubbles/config.yml");
        server = new CraftServer(folder);
        plugin = (SpeechClass) server.load(new File("target/classes"));
        server.console("join Op op");
        server.console("join Bob");
        op = server.getPlayer("Op");
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    Collection<Hologram> bubbles() {
        return HologramsAPI.getHolograms(plugin);
    }

    /**
     * Reads the file afresh, so it shows what the plug-in wrote to disk rather than its live
     * config.
     */
    FileConfiguration savedConfig() throws Exception {
        FileConfiguration config = new FileConfiguration();
        config.load(configFile);
        return config;
    }

    @Test
    void enableWritesDefaultsReportsLoadedConfigAndDisableDeletesBubbles() throws Exception {
        assertTrue(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8).startsWith("# --Coded by Mapleton\n"));
        FileConfiguration config = savedConfig();
        for (String key : new String[] { "#VARIABLES#", "#PERMISSIONS#", "Disabled", "OnlySpeechBubbles", "UsePermissions", "PREFIX1", "PREFIX2", "PREFIX3",
                "UsePrefix", "Display", "MessageColor", "MaxLength.enabled", "MaxLength.length", "ShowInterval" })
            assertNotNull(config.getString(key), key);
        assertEquals(Arrays.asList("Test1", "Test2"), config.getStringList("DisabledWorlds"));
        server.console("wait 5.5");
        assertTrue(server.log().contains("Loaded Config"));
        server.console("chat Bob hi");
        assertEquals(1, bubbles().size());
        CraftServer stopped = server;
        server = null;
        stopped.stop();
        // Disabling deletes every bubble and logs that it did.
        assertTrue(bubbles().isEmpty());
        assertTrue(stopped.log().contains("All Speechbubbles removed - No bugs anymore :)"));
        assertTrue(stopped.log().contains("[SpeechBubbles]Disabled"));
    }

    @Test
    void infoAndReloadConfigByPermissionForPlayersAndConsole() throws Exception {
        server.console("/SpeechBubbles");
        server.console("/SpeechBubbles reloadConfig");
        server.console("/SpeechBubbles editConfig");
        assertTrue(server.log().contains("\n§6By Mapleton\n"));
        // The console gets reloadConfig but is refused editConfig; the newlines check the exact
        // order of these replies.
        assertTrue(server.log().contains("\n§aConfig reloaded\n§cNo permissions to edit the Config\n"));
        server.console("chat Op /SpeechBubbles");
        assertTrue(server.log().contains("Op: §6By Mapleton"));
        // The op sees both admin commands listed, in this order.
        assertTrue(server.log().contains("Op: §a/SpeechBubbles reloadConfig\nOp: §a/SpeechBubbles editConfig"));
        FileConfiguration config = savedConfig();
        // The edit is made on disk; Bob's reload is refused, Op's reload picks it up, and Bob's
        // next bubble shows it.
        config.set("Display", "Edited");
        config.save(configFile);
        server.console("chat Bob /SpeechBubbles reloadConfig");
        assertTrue(server.log().contains("Bob: §cNo permissions to reload the Config"));
        server.console("chat Op /SpeechBubbles reloadConfig");
        assertTrue(server.log().contains("Op: §aConfig reloaded"));
        server.console("chat Bob hi");
        assertEquals("Edited", bubbles().iterator().next().lines.get(0));
    }

    @Test
    void editConfigOpensMenuWithCurrentValuesByPermission() throws Exception {
        server.console("chat Bob /SpeechBubbles editConfig");
        assertTrue(server.log().contains("Bob: §cNo permissions to edit the Config"));
        assertNull(server.getPlayer("Bob").openInventory);
        server.console("chat Op /SpeechBubbles editConfig");
        // Opening the menu plays WITHER_HURT to the op.
        assertTrue(server.log().contains("Op hears WITHER_HURT"));
        Inventory menu = op.openInventory;
        assertEquals("§6EditConfig", menu.getName());
        List<String> lore = new ArrayList<String>();
        for (int slot = 0; slot < 7; slot++)
            lore.add(menu.getItem(slot).getItemMeta().getLore().get(0));
        // The lore of slots 0 to 6 shows the current Disabled, OnlySpeechBubbles, Display,
        // MessageColor, ShowInterval as "3Seconds", UsePermissions and UsePrefix.
        assertEquals(Arrays.asList("false", "false", "&6&l[&a&l%PLAYER&6&l]", "&b", "3Seconds", "false", "true"), lore);
    }

    @Test
    void everyMenuChoiceIsSavedAndUsedByTheNextChat() throws Exception {
        // Each row opens the menu, clicks a slot in it and then one in the sub-menu, and expects
        // that value saved. Rows alternate values so that each save is seen, and the last
        // ShowInterval row clicks Cancel, leaving 5. UsePrefix is turned off from slot 6 and on
        // from slot 7.
        String[][] choices = { // slot in EditConfig, slot in its menu, key, value written
                { "0", "0", "Disabled", "true" }, { "0", "8", "Disabled", "false" },
                { "1", "0", "OnlySpeechBubbles", "true" }, { "1", "8", "OnlySpeechBubbles", "false" },
                { "5", "0", "UsePermissions", "true" }, { "5", "8", "UsePermissions", "false" },
                { "6", "8", "UsePrefix", "false" }, { "7", "0", "UsePrefix", "true" },
                { "3", "0", "MessageColor", "&a" }, { "3", "1", "MessageColor", "&c" }, { "3", "2", "MessageColor", "&b" }, { "3", "3", "MessageColor", "&e" },
                { "4", "0", "ShowInterval", "1" }, { "4", "1", "ShowInterval", "2" }, { "4", "2", "ShowInterval", "3" }, { "4", "3", "ShowInterval", "4" },
                { "4", "4", "ShowInterval", "5" }, { "4", "8", "ShowInterval", "5" } };
        // The rows end with Disabled, OnlySpeechBubbles and UsePermissions off and MessageColor at
        // &e, which Bob's final chat relies on.
        for (String[] choice : choices) {
            server.console("chat Op /SpeechBubbles editConfig");
            server.console("click Op " + choice[0]);
            server.console("click Op " + choice[1]);
            // Every choice closes the menu.
            assertNull(op.openInventory, Arrays.toString(choice));
            assertEquals(choice[3], savedConfig().getString(choice[2]), Arrays.toString(choice));
        }
        server.console("chat Op /SpeechBubbles editConfig");
        server.console("click Op 4");
        // In the ShowInterval sub-menu, slot 8 is Cancel.
        assertEquals("§cCancel", op.openInventory.getItem(8).getItemMeta().getDisplayName());
        server.console("chat Op /SpeechBubbles editConfig");
        // Slot 8 of the main menu closes it with the WITHER_IDLE sound.
        server.console("click Op 8");
        assertNull(op.openInventory);
        assertTrue(server.log().contains("Op hears WITHER_IDLE"));
        server.console("chat Bob hi");
        // MessageColor &e comes from the last colour row.
        assertEquals("§ehi", bubbles().iterator().next().lines.get(1));
    }

    @Test
    void displayEditTakesTheNextChatLineOrCancel() throws Exception {
        server.console("chat Op /SpeechBubbles editConfig");
        // Slot 2 closes the menu and takes Op's next chat line as the new Display.
        server.console("click Op 2");
        assertNull(op.openInventory);
        // The line --a_Hi_%PLAYER is saved as &a Hi %PLAYER, with each underscore turned into a
        // space.
        server.console("chat Op --a_Hi_%PLAYER");
        assertEquals("&a Hi %PLAYER", savedConfig().getString("Display"));
        assertTrue(server.log().contains("Op: §aChanged to : &a Hi %PLAYER"));
        server.console("chat Op /SpeechBubbles editConfig");
        server.console("click Op 2");
        // Cancel leaves Display as it was; neither this line nor the one before it reached chat or
        // made a bubble.
        server.console("chat Op Cancel");
        assertTrue(server.log().contains("Op: §cCancelled"));
        assertEquals("&a Hi %PLAYER", savedConfig().getString("Display"));
        assertFalse(server.log().contains("<Op>"));
        assertTrue(bubbles().isEmpty());
        server.console("chat Bob hi");
        // &a becomes §a and %PLAYER becomes Bob.
        assertEquals("§a Hi Bob", bubbles().iterator().next().lines.get(0));
    }

    @Test
    void chatBubbleTakesPrefixByPermissionAndGoesAfterShowInterval() throws Exception {
        // %LEVEL comes out as 0 for these players, and ShowInterval 1 is one second.
        plugin.getConfig().set("Display", "%PLAYER %LEVEL");
        plugin.getConfig().set("ShowInterval", "1");
        server.console("join Cat");
        // Op, as operator, gets [Owner]; Bob holds prefix2 and prefix3 and gets [Admin], so the
        // lower number wins; Cat holds only prefix3 and gets [Supporter].
        server.console("perm Cat Speechbubbles.prefix3");
        server.console("perm Bob Speechbubbles.prefix2");
        server.console("perm Bob Speechbubbles.prefix3");
        server.console("chat Op hi");
        server.console("chat Bob hi");
        server.console("chat Cat hi");
        assertTrue(server.log().contains("<Bob> hi"));
        List<List<String>> lines = new ArrayList<List<String>>();
        for (Hologram bubble : bubbles()) {
            lines.add(bubble.lines);
            assertEquals(67, bubble.getLocation().getY(), 1e-9);
        }
        assertEquals(Arrays.asList(Arrays.asList("§4[Owner]Op 0", "§bhi"), Arrays.asList("§c[Admin]Bob 0", "§bhi"), Arrays.asList("§d[Supporter]Cat 0", "§bhi")), lines);
        // Past the one-second ShowInterval, so all three bubbles are gone.
        server.console("wait 1.3");
        assertTrue(bubbles().isEmpty());
    }

    @Test
    void onlySpeechBubblesHidesBubbledChatAndNoBubbleWhenDisabledWithoutPermissionAtMaxLengthOrInDisabledWorld() throws Exception {
        plugin.getConfig().set("OnlySpeechBubbles", "true");
        plugin.getConfig().set("UsePermissions", "true");
        plugin.getConfig().set("MaxLength.enabled", "true");
        // With UsePermissions on and no Speechbubbles.use, Bob's line shows in chat and gets no
        // bubble.
        server.console("chat Bob hi");
        server.console("perm Bob Speechbubbles.use");
        // Ten characters are refused as too long by the default MaxLength.length, so this line
        // stays in chat; the nine-character line below is bubbled and hidden.
        server.console("chat Bob 0123456789");
        server.console("chat Bob 012345678");
        // test2 matches Test2 in DisabledWorlds, so this line stays in chat without a bubble.
        server.console("world Bob test2");
        server.console("chat Bob hi");
        List<String> shown = new ArrayList<String>();
        for (String line : server.log().split("\n"))
            if (line.startsWith("<Bob>"))
                shown.add(line);
        assertEquals(Arrays.asList("<Bob> hi", "<Bob> 0123456789", "<Bob> hi"), shown);
        assertEquals(1, bubbles().size());
        // With Disabled true, Op's line shows normally and makes no bubble.
        plugin.getConfig().set("Disabled", "true");
        server.console("chat Op hi");
        assertTrue(server.log().contains("<Op> hi"));
        assertEquals(1, bubbles().size());
    }
}
