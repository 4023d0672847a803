// Stand-in for CraftBukkit, the server that runs Bukkit plug-ins. It loads each jar in ./plugins by
// its plugin.yml, hands events and commands to the plug-ins, runs their tasks on one main thread and
// reads a console, one command a line, on standard input. No world, network or game is simulated.
package org.bukkit.craftbukkit;

import api.ParticleEffect;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives the plug-ins from console lines, not ticks; commands match plugin.yml names alone, with
 * no alias and no check of their permission key, unlike Bukkit.
 */
public class CraftServer implements Server, CommandSender {
    public final File pluginsFolder;
    public PluginDescriptionFile loading;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** The server's folder holds plugins/; all that is printed goes to the console and into log(). */
    public CraftServer(File folder) throws Exception {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.server = this;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                log.write(b);
            }
        }, true, "UTF-8"));
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        File[] jars = server.pluginsFolder.listFiles();
        // Jars load in whatever order listFiles gives; Bukkit sorts plug-ins by depend and
        // softdepend.
        for (File jar : jars == null ? new File[0] : jars) {
            if (jar.getName().endsWith(".jar"))
                server.load(jar);
        }
        System.out.println("Done. Console: join NAME [op], chat NAME TEXT, /COMMAND ARGS, perm NAME [-]NODE, world NAME WORLD, sneak NAME, click NAME SLOT, look, wait SECONDS, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.console(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
        System.exit(0);
    }

    /** Loads a plug-in from a jar, or a folder of classes, by its plugin.yml and enables it. */
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            loading = new PluginDescriptionFile(new Yaml().<Map<String, Object>>load(in));
        }
        final JavaPlugin plugin = (JavaPlugin) Class.forName(loading.getMain(), true, loader).newInstance();
        pluginManager.plugins.add(plugin);
        // Each plug-in is enabled as it loads, so jars after it are not yet there in its onEnable;
        // Bukkit loads all before enabling any.
        sync(new Callable<Object>() {
            public Object call() {
                plugin.onEnable();
                return null;
            }
        });
        return plugin;
    }

    public void stop() throws Exception {
        sync(new Callable<Object>() {
            public Object call() {
                // Plug-ins are disabled in load order here; Bukkit disables them in reverse.
                for (Plugin plugin : pluginManager.plugins)
                    ((JavaPlugin) plugin).onDisable();
                return null;
            }
        });
        scheduler.main.shutdownNow();
        System.setOut(console);
    }

    private void sync(Callable<Object> task) throws Exception {
        scheduler.main.submit(task).get();
    }

    public String log() throws Exception {
        return log.toString("UTF-8");
    }

    /** Runs one console line on the main thread; wait sleeps on the caller's. */
    public void console(final String line) throws Exception {
        final String[] words = line.trim().split("\\s+", 3);
        if (words[0].equals("wait")) {
            Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
            return;
        }
        sync(new Callable<Object>() {
            public Object call() {
                run(words, line.trim());
                return null;
            }
        });
    }

    private void run(String[] words, String line) {
        CraftPlayer player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
        if (words[0].equals("join")) {
            player = new CraftPlayer(this, words[1], words.length > 2 && words[2].equals("op"));
            players.put(words[1].toLowerCase(), player);
            // Printed before the event and fixed; Bukkit keeps it on the event, for handlers to
            // change or clear.
            System.out.println(words[1] + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("chat") && words[2].startsWith("/")) {
            dispatch(player, words[2].substring(1));
        } else if (words[0].equals("chat")) {
            PlayerChatEvent event = pluginManager.callEvent(new PlayerChatEvent(player, words[2]));
            if (!event.isCancelled())
                System.out.println("<" + player.getName() + "> " + event.getMessage());
        } else if (words[0].equals("perm")) {
            player.permissions.put(words[2].replaceFirst("^-", "").toLowerCase(), !words[2].startsWith("-"));
        } else if (words[0].equals("world")) {
            player.location = new Location(new World(words[2]), 0, 64, 0);
        } else if (words[0].equals("sneak")) {
            pluginManager.callEvent(new PlayerToggleSneakEvent(player));
        } else if (words[0].equals("click")) {
            Inventory inventory = player.openInventory;
            int slot = Integer.parseInt(words[2]);
            Inventory clicked = slot < inventory.getSize() ? inventory : player.inventory;
            slot -= clicked == inventory ? 0 : inventory.getSize();
            ItemStack item = clicked.getItem(slot) != null ? clicked.getItem(slot) : new ItemStack(Material.AIR);
            if (!pluginManager.callEvent(new InventoryClickEvent(player, inventory, clicked, item)).isCancelled())
                clicked.setItem(slot, null);
        } else if (words[0].equals("look")) {
            look();
        } else if (line.startsWith("/")) {
            dispatch(this, line.substring(1));
        } else {
            System.out.println("Unknown console command: " + line);
        }
    }

    private void look() {
        for (Hologram hologram : HologramsAPI.holograms)
            System.out.println("Hologram at " + hologram.getLocation() + ": " + hologram.lines);
        for (CraftPlayer player : players.values()) {
            if (player.openInventory == null)
                continue;
            System.out.println(player.getName() + " has " + player.openInventory.getName() + " open:");
            for (int slot = 0; slot < player.openInventory.getSize(); slot++)
                System.out.println("  " + slot + ": " + player.openInventory.getItem(slot));
        }
        for (ParticleEffect effect : ParticleEffect.values())
            System.out.println("Particles " + effect + ": " + effect.shown);
    }

    /** Hands a command to the plug-in whose plugin.yml declares it, and sends its usage when onCommand returns false. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        for (Plugin plugin : pluginManager.plugins) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                if (!command.getKey().equalsIgnoreCase(words[0]))
                    continue;
                try {
                    if (!((JavaPlugin) plugin).onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length)))
                        sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", words[0]));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sender.sendMessage("An internal error occurred while attempting to perform this command");
                }
                return;
            }
        }
        sender.sendMessage("Unknown command");
    }

    /** Whether a plugin.yml gives this permission to players who are not op. */
    public boolean isDefaultPermission(String node) {
        for (Plugin plugin : pluginManager.plugins) {
            for (Map.Entry<String, Map<String, Object>> permission : plugin.getDescription().getPermissions().entrySet()) {
                if (permission.getKey().equalsIgnoreCase(node))
                    return String.valueOf(permission.getValue().get("default")).matches("true|not op");
            }
        }
        return false;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CraftPlayer getPlayer(String name) {
        // Only an exact name, in any case, is found; CraftBukkit also falls back to a name that
        // starts with it.
        return players.get(name.toLowerCase());
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Any size is taken; Bukkit wants a multiple of 9 from 9 to 54.
        return new Inventory(holder, size, title);
    }

    public void sendMessage(String message) {
        // Colour codes print raw; CraftBukkit's console turns them into terminal colours or strips
        // them.
        System.out.println(message);
    }

    public boolean hasPermission(String node) {
        return true;
    }
}
