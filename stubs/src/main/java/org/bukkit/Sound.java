// Stand-in for the Bukkit API's sounds.
package org.bukkit;

public enum Sound {
    WITHER_HURT, WITHER_IDLE
}
