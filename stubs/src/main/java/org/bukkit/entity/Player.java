// Stand-in for the Bukkit API's player, as the plug-ins call it; the stand-in server's is CraftPlayer.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;

public interface Player extends HumanEntity {
    String getName();

    String getDisplayName();

    UUID getUniqueId();

    double getHealth();

    int getLevel();

    int getFoodLevel();

    GameMode getGameMode();

    World getWorld();

    Location getLocation();

    Location getEyeLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
