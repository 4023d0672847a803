/*
 * Main plugin class. On enable it loads the config, publishes itself as the static instance and
 * starts the donation and update managers. Chat events become SpeechBubble holograms above the
 * player, tracked one per player in bubbles, so a new message or a sneak deletes the previous one.
 * The /SpeechBubbles command dispatches help, toggle, reload, fix and update. update opens a
 * chest-style menu built from update data, and clicking an item there passes that item's second
 * lore line to the update manager.
 */
package me.kitt3120.speechbubbles;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {
    /**
     * Prefixed to every message sent to command senders; the § sequences are Minecraft chat color
     * codes.
     */
    String PLPrefix = "§8[§cSpeechBubbles§8]§a";
    /**
     * Read from the plugin description when the object is built. openIngameUpdater parses it with
     * Double.parseDouble, so the menu only works when this is a plain number such as 1.5.
     */
    String version = getDescription().getVersion();
    Config sbConfig;
    /**
     * Stays null until onEnable assigns it. DonationsManager and SpeechBubble obtain the plugin
     * through getInstance.
     */
    public static Core instance = null;
    /**
     * Entries are created lazily by getPlayerData and also filled on join, keyed by the Player
     * object.
     */
    HashMap<Player, PlayerData> data = new HashMap<Player, PlayerData>();
    /**
     * Holds at most one live bubble per player. SpeechBubble.delete removes its own entry from
     * this map.
     */
    HashMap<Player, SpeechBubble> bubbles = new HashMap<Player, SpeechBubble>();

    DonationsManager dManager;
    UpdateManager uManager;
    PluginManager pm;

    /**
     * Source of both the donator data and the update data. It can be overridden with the
     * speechbubbles.dataLink system property.
     */
    String dataLink = System.getProperty("speechbubbles.dataLink", "https://data.example/speechbubbles/Data.txt?dl=1");

    @Override
    public void onEnable() {
        pm = getServer().getPluginManager();
        // This class is both the plugin and the listener, so its @EventHandler methods receive
        // events from here on.
        pm.registerEvents(this, this);

        System.out.println("[SpeechBubbles]Plugin Enabled -> Version " + version);
        // The config must be loaded before any chat event builds a bubble, because bubbles read
        // sbConfig.
        initConfig();
        // Must come before the managers are built: DonationsManager captures getInstance() in a
        // field initializer, and its constructor immediately downloads through instance.pm.
        instance = this;
        // The constructor does a blocking first download on the enabling thread, then schedules a
        // refresh every 30 minutes on its own thread.
        dManager = new DonationsManager(dataLink);

        uManager = new UpdateManager(dataLink);

    }

    @Override
    public void onDisable() {
        // Stops the periodic donator refresh thread so that it does not outlive the plugin.
        dManager.refreshExec.shutdown();
        System.out.println("[SpeechBubbles]Plugin Disabled");
    }

    /**
     * Rereads config.yml from disk and registers defaults. It seeds the world list with hint lines
     * when that list is empty and raises updateDelay to at least 1. It then writes the file back
     * with defaults copied in and builds a fresh Config. Bubbles that already exist keep the
     * Config they captured.
     */
    public void initConfig() {
        reloadConfig();
        getConfig().options().header("SpeechBubbles v" + version + " by Mapleworth");
        getConfig().addDefault("Header.headerEnabled", true);
        getConfig().addDefault("Header.header", "[%HEALTH] %PLAYER %PING");
        getConfig().addDefault("Header.color", "&a");
        getConfig().addDefault("Message.color", "&b");
        getConfig().addDefault("Message.maxLength", 30);
        getConfig().addDefault("Bubble.timeout", 5);
        getConfig().addDefault("Bubble.height", 2);
        getConfig().addDefault("Bubble.updateDelay", 1);
        getConfig().addDefault("Bubble.particleEffects", true);
        getConfig().addDefault("Bubble.removeOnSneak", true);
        getConfig().addDefault("Bubble.smileys", true);
        getConfig().addDefault("Chat.smileys", true);
        getConfig().addDefault("Chat.cancel", false);
        // Read before defaults are copied, so a missing key yields an empty list that is then
        // filled with placeholder lines.
        ArrayList<String> disabledWorlds = (ArrayList<String>) getConfig().getStringList("Bubble.disabledWorlds");
        if (disabledWorlds == null || disabledWorlds.size() == 0) {
            disabledWorlds.add("Add worlds");
            disabledWorlds.add("Like this");
            disabledWorlds.add("But make sure its");
            disabledWorlds.add("lowercased");
        }
        getConfig().set("Bubble.disabledWorlds", disabledWorlds);
        // This value becomes the follow task's repeat period in ticks, so anything below 1 is
        // raised to 1.
        if (getConfig().getLong("Bubble.updateDelay") <= 0) {
            getConfig().set("Bubble.updateDelay", 1L);
        }
        // copyDefaults fills keys missing from the file, and saveConfig writes them out, so the
        // file lists every option.
        getConfig().options().copyDefaults(true);
        saveConfig();

        // Values come from the merged config. The same disabledWorlds list that was written back
        // above is passed in.
        sbConfig = new Config(getConfig().getBoolean("Header.headerEnabled"), getConfig().getString("Header.header"), getConfig().getString("Header.color"), getConfig().getString("Message.color"), getConfig().getInt("Bubble.height"), getConfig().getInt("Bubble.timeout"), getConfig().getInt("Message.maxLength"), getConfig().getInt("Bubble.updateDelay"), getConfig().getBoolean("Bubble.particleEffects"), getConfig().getBoolean("Bubble.smileys"), getConfig().getBoolean("Chat.smileys"), getConfig().getBoolean("Chat.cancel"), getConfig().getBoolean("Bubble.removeOnSneak"), disabledWorlds);
    }

    /**
     * The first lookup creates a PlayerData with bubbles enabled and stores it. Later calls return
     * that same object, so a toggle persists.
     */
    public PlayerData getPlayerData(Player p) {
        if (!data.containsKey(p)) {
            PlayerData pData = new PlayerData(p, false);
            data.put(p, pData);
            return pData;
        } else {
            return data.get(p);
        }
    }

    public Config getSBConfig() {
        return sbConfig;
    }

    public static Core getInstance() {
        return instance;
    }


    /**
     * Builds a menu with one block per update entry. The block is emerald when the entry is newer
     * than the running version, redstone when it is older and gold when they are equal. The
     * display name is the version, and the lore holds the description and then the download link,
     * which onInvClick reads back by index.
     */
    public void openIngameUpdater(Player p) {
        ArrayList<UpdateData> uds = uManager.getUpdateDatas();
        int x = uds.size();
        // Round up to full rows of 9 slots
        x = (x + 8) / 9 * 9;
        Inventory inv = getServer().createInventory(null, x, "§aUpate-Manager");
        for (UpdateData ud : uds) {
            Material mat = Material.GOLD_BLOCK;
            if (Double.parseDouble(version) < ud.version) {
                mat = Material.EMERALD_BLOCK;
            }
            if (Double.parseDouble(version) > ud.version) {
                mat = Material.REDSTONE_BLOCK;
            }
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName("§a" + String.valueOf(ud.version));
            meta.setLore(Arrays.asList("§c" + ud.desc, ud.link));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        p.openInventory(inv);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("SpeechBubbles")) {
            if (args.length == 0) {
                sender.sendMessage(PLPrefix + "This server is running SpeechBubbles version " + version + "\nFor commands do /SpeechBubbles help");
                return true;
            } else {
                // Every subcommand needs the user permission. reload, fix and update additionally
                // check the admin permission.
                if (!sender.hasPermission("SpeechBubbles.user")) {
                    sender.sendMessage(PLPrefix + "No Permissions");
                    return true;
                }
                String arg = args[0];
                if (arg.equalsIgnoreCase("help")) {
                    sender.sendMessage(PLPrefix + "Commands :" + "\n/SpeechBubbles help - Shows this" + "\n/SpeechBubbles toggle - Toggles SpeechBubbles on/off for you");
                    if (sender.hasPermission("SpeechBubbles.admin"))
                        sender.sendMessage(PLPrefix + "§cAdmin-Commands :" + "\n/SpeechBubbles update - Opens ingame updater" + "\n/SpeechBubbles reload - Reloads config" + "\n/SpeechBubbles fix - Removes stuck/frozen bubbles");
                    return true;
                } else if (arg.equalsIgnoreCase("toggle")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(PLPrefix + "This can only be used by a Player");
                        return true;
                    }
                    Player p = (Player) sender;
                    PlayerData pd = getPlayerData(p);
                    // Flips the stored flag on the shared PlayerData, so onChat sees the change on
                    // the player's next message.
                    pd.setIsToggledOff(!pd.isToggledOff);
                    String message = "SpeechBubbles is now %TOGGLE for you";
                    if (pd.isToggledOff)
                        message = message.replaceAll("%TOGGLE", "OFF");
                    else
                        message = message.replaceAll("%TOGGLE", "ON");
                    p.sendMessage(PLPrefix + message);

                    return true;
                } else if (arg.equalsIgnoreCase("reload")) {
                    if (!sender.hasPermission("SpeechBubbles.admin")) {
                        sender.sendMessage(PLPrefix + "No Permissions");
                        return true;
                    }

                    // Rebuilds sbConfig. Only bubbles created after this call use the new values.
                    initConfig();
                    sender.sendMessage(PLPrefix + "Config reloaded");
                    return true;
                } else if (arg.equalsIgnoreCase("fix")) {
                    if (!sender.hasPermission("SpeechBubbles.admin")) {
                        sender.sendMessage(PLPrefix + "No Permissions");
                        return true;
                    }

                    sender.sendMessage(PLPrefix + "Fixing bubbles...");
                    int count = 0;
                    // Deletes every hologram registered to this plugin through the API and counts
                    // them.
                    for (Hologram holo : HologramsAPI.getHolograms(this)) {
                        holo.delete();
                        count++;
                    }
                    sender.sendMessage(PLPrefix + "Removed " + String.valueOf(count) + " bubbles");
                    return true;
                } else if (arg.equalsIgnoreCase("update")) {
                    if (!sender.hasPermission("SpeechBubbles.admin")) {
                        sender.sendMessage(PLPrefix + "No Permissions");
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(PLPrefix + "You must be a player to do this");
                        return true;
                    }
                    Player p = (Player) sender;
                    p.sendMessage(PLPrefix + "Refreshing update data...");
                    // The refresh runs before the menu is built, so the menu shows whatever data
                    // that refresh leaves in the manager.
                    uManager.refresh();
                    openIngameUpdater(p);
                    return true;
                }
            }
        }
        return false;
    }

    @EventHandler
    public void onChat(PlayerChatEvent e) {
        Player p = e.getPlayer();
        PlayerData pd = getPlayerData(p);
        if (pd.isToggledOff)
            return;
        if (!p.hasPermission("Speechbubbles.user"))
            return;
        // Example: with maxLength 30, a 31-character message gets no bubble and stays in normal
        // chat.
        if (e.getMessage().length() > sbConfig.getMaxLength())
            return;
        if (sbConfig.getDisabledWorlds().contains(p.getWorld().getName().toLowerCase()))
            return;

        // Cancelling only hides the chat line; the bubble is still built below.
        if (sbConfig.isChatCanceled())
            e.setCancelled(true);
        if (sbConfig.isSmileysInChatEnabled())
            e.setMessage(Utils.getSmileys(e.getMessage()));
        String msg = e.getMessage();
        // The new bubble already shows before the old one is removed.
        SpeechBubble bubble = new SpeechBubble(p, pd, this, sbConfig.getHeader(), msg);
        if (bubbles.containsKey(p)) {
            SpeechBubble oldBubble = bubbles.get(p);
            // The old bubble's delete removes the player's entry from bubbles. It therefore has to
            // run before the put; in the reverse order, the new bubble would be dropped from the
            // map.
            oldBubble.delete();
        }
        bubbles.put(p, bubble);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // getPlayerData already stores a new entry or returns the existing one, so an existing
        // toggle state is kept.
        data.put(p, getPlayerData(p));
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent e) {
        // PlayerToggleSneakEvent fires on both pressing and releasing sneak, so either one removes
        // the current bubble.
        if (sbConfig.removeOnSneak) {
            if (bubbles.containsKey(e.getPlayer()))
                bubbles.get(e.getPlayer()).delete();
        }
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player) {
            if (e.getInventory().getName().equalsIgnoreCase("§aUpate-Manager")) {
                e.setCancelled(true);
                if (e.getClickedInventory() != e.getInventory() || e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))
                    return;
                e.getWhoClicked().closeInventory();
                ItemStack item = e.getCurrentItem();
                ItemMeta meta = item.getItemMeta();
                List<String> lore = meta.getLore();
                // Items without an update link
                if (lore == null || lore.size() < 2)
                    return;
                String dlLink = lore.get(1);
                try {
                    // On IOException the link is shown to the player for a manual install instead.
                    uManager.update(dlLink);
                    e.getWhoClicked().sendMessage(PLPrefix + "Successfully updated! Now reload the server !");
                } catch (IOException e1) {
                    e1.printStackTrace();
                    e.getWhoClicked().sendMessage(PLPrefix + "Failed! Please install the jar file manually from here \n" + dlLink);
                }
            }
        }
    }
}
