// Stand-in for a HolographicDisplays hologram: its place and text lines, kept by HologramsAPI until it
// is deleted. Nothing is drawn; other threads may move it.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        this.location = location.clone();
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void delete() {
        deleted = true;
        HologramsAPI.holograms.remove(this);
    }
}
