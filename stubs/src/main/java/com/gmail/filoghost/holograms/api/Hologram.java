// Stand-in for a hologram of the older HolographicDisplays API: one of the newer stand-in's, whose
// lines can be cleared.
package com.gmail.filoghost.holograms.api;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class Hologram extends com.gmail.filoghost.holographicdisplays.api.Hologram {
    public Hologram(Plugin plugin, Location location, List<String> lines) {
        super(plugin, location);
        this.lines.addAll(lines);
    }

    public void clearLines() {
        lines.clear();
    }
}
