/*
 * Per-player state: whether bubbles are toggled off, plus the Player used to read the connection
 * ping through the CraftBukkit 1.9 R1 server handle.
 */
package me.kitt3120.speechbubbles;

import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PlayerData {
    boolean isToggledOff;
    Player player;

    PlayerData(Player p, boolean toggledOff) {
        this.player = p;
        this.isToggledOff = toggledOff;
    }

    public void setIsToggledOff(boolean toggle) {
        this.isToggledOff = toggle;
    }

    public int getPing() {
        return ((CraftPlayer) player).getHandle().ping;
    }
}
