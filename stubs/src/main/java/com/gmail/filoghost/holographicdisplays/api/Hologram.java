// Stand-in for a HolographicDisplays hologram: its place and text lines, kept by HologramsAPI until it
// is deleted. Nothing is drawn; like the game's world, it is moved and deleted on the main thread alone.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class Hologram {
    final Plugin plugin;
    private volatile Location location;
    private volatile boolean deleted;
    public final List<String> lines = new CopyOnWriteArrayList<String>();

    public Hologram(Plugin plugin, Location location) {
        this.plugin = plugin;
        this.location = location.clone();
        HologramsAPI.holograms.add(this);
    }

    public void appendTextLine(String text) {
        lines.add(text);
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        mainThread("teleport");
        this.location = location.clone();
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void delete() {
        mainThread("deletion");
        deleted = true;
        HologramsAPI.holograms.remove(this);
    }

    private static void mainThread(String change) {
        if (!Bukkit.isPrimaryThread())
            throw new IllegalStateException("Async hologram " + change);
    }
}
