// Stand-in for the Bukkit API's plugin.yml: name, main class, version, commands and permissions.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        // A missing key gives the text "null" here, whereas Bukkit rejects a plugin.yml that lacks
        // a name, main or version.
        return String.valueOf(yml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object section = yml.get(key);
        return section instanceof Map ? (Map<String, Map<String, Object>>) section : new HashMap<String, Map<String, Object>>();
    }
}
