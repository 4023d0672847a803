/*
 * Creates a hologram above a player showing an optional header line and the message. A repeating
 * sync task keeps it following the player, and it is removed after the configured timeout or when
 * delete is called. The header and text go through variable substitution, color codes, the donator
 * tag and donor color, then smileys, in that order.
 */
package me.kitt3120.speechbubbles;

import api.ParticleEffect;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SpeechBubble {
    Hologram holo;
    String text, header;
    Player p;
    PlayerData pd;
    Plugin plugin;
    Core instance;
    Config sbConfig;
    int updateTask, stopTask;
    boolean isDeleted = false;
    DonationsManager dManager;

    public SpeechBubble(Player pl, PlayerData pdata, Plugin plug, String head, String txt) {
        sbConfig = Core.getInstance().getSBConfig();
        instance = Core.getInstance();
        dManager = instance.dManager;
        p = pl;
        pd = pdata;
        header = head;
        text = txt;
        plugin = plug;
        // Example: with height 2 the hologram starts 2 blocks above the player's eyes.
        holo = HologramsAPI.createHologram(plug, p.getEyeLocation().add(0, sbConfig.height, 0));
        header = Utils.getVariables(header, p, pd);
        text = Utils.getVariables(text, pl, pd);
        // & becomes § after the header color is prefixed, so color codes written in the header
        // template also take effect.
        header = sbConfig.getHeaderColor().replaceAll("&", "§") + header;
        header = header.replaceAll("&", "§");

        // Only with this permission does the message get the configured message color. & codes
        // inside the message itself are left as typed.
        if (p.hasPermission("Speechbubbles.color")) {
            text = sbConfig.getMsgColor().replaceAll("&", "§") + text;
        }
        if (dManager.isDonator(p.getName())) {
            header = "§6[SB-Donator] " + header;
        }
        if (dManager.hasColor(p.getName())) {
            String color = dManager.getColor(p.getName());
            // Every occurrence of the name in the header is wrapped in the donor color, and the
            // header color is restored after each one.
            header = header.replace(p.getName(), color.replace("&", "§") + p.getName() + sbConfig.headerColor.replace("&", "§"));
        }

        if (sbConfig.isSmileysEnabled()) {
            header = Utils.getSmileys(header);
            text = Utils.getSmileys(text);
        }

        if (sbConfig.isHeaderEnabled())
            holo.appendTextLine(header);
        holo.appendTextLine(text);

        if (sbConfig.isParticleEffectsEnabled())
            ParticleEffect.CLOUD.display(0.0F, 0.0F, 0.0F, 1F, 15, holo.getLocation(), 100.0D);

        // Runs on the server thread from the first tick and repeats every updateDelay ticks,
        // moving the hologram to the player's current eye height plus the offset.
        updateTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(plug, new Runnable() {
            @Override
            public void run() {
                Location newLoc = p.getEyeLocation().add(0, sbConfig.height, 0);
                holo.teleport(newLoc);
                if (sbConfig.isParticleEffectsEnabled())
                    ParticleEffect.REDSTONE.display(0.0F, 0.0F, 0.0F, 10F, 1, newLoc.add(0, 1.0, 0), 100.0D);
            }
        }, 0, sbConfig.getUpdateDelay());
        // The delay is timeout seconds times 20 ticks, so 5 gives 100 ticks. The isDeleted check
        // skips a second delete when the bubble was already removed.
        stopTask = Bukkit.getScheduler().scheduleSyncDelayedTask(plug, new Runnable() {
            @Override
            public void run() {
                if (!isDeleted)
                    delete();
            }
        }, sbConfig.getTimeout() * 20);

    }

    /**
     * Cancels both tasks first so that neither runs against a deleted hologram. It then plays the
     * spark effect, deletes the hologram if it still exists and drops the player's entry from
     * Core.bubbles.
     */
    public void delete() {
        Bukkit.getScheduler().cancelTask(updateTask);
        Bukkit.getScheduler().cancelTask(stopTask);
        if (sbConfig.isParticleEffectsEnabled())
            ParticleEffect.FIREWORKS_SPARK.display(0.0F, 0.0F, 0.0F, 1F, 15, holo.getLocation(), 100.0D);
        if (!holo.isDeleted())
            holo.delete();
        instance.bubbles.remove(p);
        isDeleted = true;
    }
}
