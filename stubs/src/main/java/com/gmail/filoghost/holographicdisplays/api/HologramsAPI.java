// Stand-in for the HolographicDisplays API: creates holograms and keeps them per plug-in.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Creates holograms on any thread; HolographicDisplays throws for creation off the main thread.
 */
public class HologramsAPI {
    public static final List<Hologram> holograms = new CopyOnWriteArrayList<Hologram>();

    public static Hologram createHologram(Plugin plugin, Location location) {
        return new Hologram(plugin, location);
    }

    public static Collection<Hologram> getHolograms(Plugin plugin) {
        List<Hologram> list = new ArrayList<Hologram>();
        for (Hologram hologram : holograms) {
            if (hologram.plugin == plugin)
                list.add(hologram);
        }
        return list;
    }
}
