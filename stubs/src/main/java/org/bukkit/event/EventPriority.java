// Stand-in for the Bukkit API's event priorities, in the order the handlers are called.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
