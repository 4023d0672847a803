// Stand-in for CraftBukkit's player: a name, a place, permissions, an own and an open inventory, with UUIDs
// as an offline-mode server makes them. What the player is sent or hears is printed after the name.
package org.bukkit.craftbukkit.v1_9_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class CraftPlayer implements Player {
    /** Stands in for the game's own player object, of which the plug-ins read the ping alone. */
    public static class Handle {
        public int ping;
    }

    private final CraftServer server;
    private final String name;
    private final boolean op;
    private final Handle handle = new Handle();
    public final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
    public Location location = new Location(new World("world"), 0, 64, 0);
    public final Inventory inventory = new Inventory(this, 36, "container.inventory");
    public Inventory openInventory;

    public CraftPlayer(CraftServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    public Handle getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public double getHealth() {
        return 20;
    }

    public int getLevel() {
        return 0;
    }

    public int getFoodLevel() {
        return 20;
    }

    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(name + " hears " + sound);
    }

    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }

    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node.toLowerCase());
        return op || (set != null ? set : server.isDefaultPermission(node));
    }
}
