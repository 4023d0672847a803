// Stand-in for the Bukkit API's plug-in, as the plug-ins and HolographicDisplays call it.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    PluginDescriptionFile getDescription();

    File getDataFolder();
}
