// Stand-in for the Bukkit API's plug-in manager: keeps the loaded plug-ins and calls the
// @EventHandler methods of their listeners in EventPriority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    public final List<Plugin> plugins = new ArrayList<Plugin>();
    private final List<Entry<Method, Listener>> handlers = new ArrayList<Entry<Method, Listener>>();

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getDescription().getName().equalsIgnoreCase(name))
                return plugin;
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public handler methods are found here, unlike Bukkit, which also registers a
        // listener's private ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new SimpleEntry<Method, Listener>(method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    public <T> T callEvent(T event) {
        for (Entry<Method, Listener> handler : handlers) {
            try {
                // The ignoreCancelled setting is never checked, so handlers still run on a
                // cancelled event.
                if (handler.getKey().getParameterTypes()[0].isInstance(event))
                    handler.getKey().invoke(handler.getValue(), event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return event;
    }
}
