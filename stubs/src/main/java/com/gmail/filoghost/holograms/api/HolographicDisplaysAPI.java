// Stand-in for the older HolographicDisplays API, over the holograms that HologramsAPI keeps.
package com.gmail.filoghost.holograms.api;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Makes old-API holograms, and lists only the old-API ones among those HologramsAPI holds for a
 * plugin.
 */
public class HolographicDisplaysAPI {
    public static Hologram createHologram(Plugin plugin, Location location, List<String> lines) {
        return new Hologram(plugin, location, lines);
    }

    public static Hologram createHologram(Plugin plugin, Location location, String... lines) {
        return createHologram(plugin, location, Arrays.asList(lines));
    }

    public static Hologram[] getHolograms(Plugin plugin) {
        List<Hologram> list = new ArrayList<Hologram>();
        for (Object hologram : HologramsAPI.getHolograms(plugin)) {
            if (hologram instanceof Hologram)
                list.add((Hologram) hologram);
        }
        return list.toArray(new Hologram[0]);
    }
}
