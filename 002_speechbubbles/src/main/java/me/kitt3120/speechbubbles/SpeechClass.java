/*
 * Shows each chat message as a floating two-line hologram above the speaker for a few seconds,
 * using the Holographic Displays API. On enable it merges default settings into config.yml,
 * registers itself as the chat listener and, five seconds later, logs a banner chosen by
 * ConfigLoaded. The chat handler reads every setting from the loaded configuration on each
 * message. It skips players in listed worlds or when the plugin is switched off, and can cancel
 * the normal chat line. A single command replies with plugin info.
 */
package me.kitt3120.speechbubbles;

import com.gmail.filoghost.holograms.api.Hologram;
import com.gmail.filoghost.holograms.api.HolographicDisplaysAPI;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SpeechClass extends JavaPlugin implements Listener{
    /**
     * Set to 1 only at the end of initConfig, after the configuration has been saved; the delayed
     * task in onEnable reads it to choose which banner to log.
     */
    public int ConfigLoaded=0; 
    @Override
    public void onEnable(){
        System.out.println(ChatColor.RED + "#########################################");
        System.out.println(ChatColor.RED + "#          [SpeechBubbles]Enabled       #");
        System.out.println(ChatColor.RED + "#             by Quillon9               #");
        System.out.println(ChatColor.RED + "#########################################");
        System.out.println(ChatColor.RED + "                ###");
        System.out.println(ChatColor.RED + "                 ###");
        System.out.println(ChatColor.RED + "                  ###");
        System.out.println(ChatColor.RED + "                   ###");
        System.out.println(ChatColor.RED + "                    ###");
        // Config must be prepared before the listener is registered, since the chat handler reads
        // Disabled, OnlySpeechBubbles, Display, MessageColor and DisabledWorlds on every message.
        initConfig();
        getServer().getPluginManager().registerEvents(this, this);
        // Runs once on the main server thread 100 ticks later, which is five seconds at the normal
        // 20 ticks per second.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

            public void run() {
                if(ConfigLoaded == 1)
                {
                    System.out.println(ChatColor.RED + "#########################################");
                    System.out.println(ChatColor.RED + "#            [SpeechBubbles]            #");
                    System.out.println(ChatColor.RED + "#             Loaded Config             #");
                    System.out.println(ChatColor.RED + "#########################################");
                    System.out.println(ChatColor.RED + "                ###");
                    System.out.println(ChatColor.RED + "                 ###");
                    System.out.println(ChatColor.RED + "                  ###");
                    System.out.println(ChatColor.RED + "                   ###");
                    System.out.println(ChatColor.RED + "                    ###");
                }else
                {
                    System.out.println(ChatColor.RED + "#########################################");
                    System.out.println(ChatColor.RED + "#            [SpeechBubbles]            #");
                    System.out.println(ChatColor.RED + "#          Error Loading Config         #");
                    System.out.println(ChatColor.RED + "#########################################");
                    System.out.println(ChatColor.RED + "                ###");
                    System.out.println(ChatColor.RED + "                 ###");
                    System.out.println(ChatColor.RED + "                  ###");
                    System.out.println(ChatColor.RED + "                   ###");
                    System.out.println(ChatColor.RED + "                    ###");
                }
            }
        }, 100L);
    
    }
    
    @Override
    public void onDisable() {
        System.out.println(ChatColor.RED + "#########################################");
        System.out.println(ChatColor.RED + "#          [SpeechBubbles]Disabled      #");
        System.out.println(ChatColor.RED + "#             by Quillon9               #");
        System.out.println(ChatColor.RED + "#########################################");
        System.out.println(ChatColor.RED + "                ###");
        System.out.println(ChatColor.RED + "                 ###");
        System.out.println(ChatColor.RED + "                  ###");
        System.out.println(ChatColor.RED + "                   ###");
        System.out.println(ChatColor.RED + "                    ###");
    }
    private void initConfig()
    {
        // Rereads config.yml from disk so the defaults and world list below are merged into the
        // file's current contents.
        reloadConfig();
        // Flags are stored as the strings "false" or "true" and later compared with
        // equalsIgnoreCase("true"), so any other text counts as off.
        getConfig().addDefault("Disabled", "false");
        getConfig().addDefault("OnlySpeechBubbles", "false");
        // Test1 and Test2 are appended only when absent, so repeated starts add no duplicates, but
        // they come back on each start even if removed from the file.
        ArrayList<String> DisabledWorlds = (ArrayList<String>) getConfig().getStringList("DisabledWorlds");
        if(!DisabledWorlds.contains("Test1")){DisabledWorlds.add("Test1");}
        if(!DisabledWorlds.contains("Test2")){DisabledWorlds.add("Test2");}
        getConfig().set("DisabledWorlds",DisabledWorlds);
        getConfig().addDefault("Display", "&6&l[&a&l%PLAYER&6&l]");
        getConfig().addDefault("MessageColor", "&b");
        
        
        getConfig().options().header("--Coded by Quillon9");
        // With copyDefaults on, saveConfig writes each missing default key into the file while
        // keeping values already set there.
        getConfig().options().copyDefaults(true);
        saveConfig();
        
        ConfigLoaded=1;
    }
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
    {
        // Only the SpeechBubbles command is handled; returning false for any other lets Bukkit
        // show that command's usage text.
        if (cmd.getName().equalsIgnoreCase("SpeechBubbles"))
        {
            sender.sendMessage("§6By Quillon9");
            sender.sendMessage("§6Version 1.0");
            sender.sendMessage("§6My Server#");
            sender.sendMessage("§6MC.QuillonCraft.example");
            return true;
        }
        return false;
          
    }
/**
 * HIGHEST priority runs after lower-priority listeners, so the isCancelled check sees their
 * decisions and a message they cancelled gets no bubble.
 */
@EventHandler(priority = EventPriority.HIGHEST)
public void SprechBlase(final PlayerChatEvent e) 
{
    if(!e.isCancelled())
    {
        
        Player p = e.getPlayer();
        String msg = e.getMessage();
        String Color = getConfig().getString("MessageColor");
        // Turns & colour codes into the § form the client renders; with MessageColor "&b" and
        // message "hi", msg becomes "§bhi".
        Color= Color.replaceAll("&", "§");
        msg= msg.replaceAll("&", "§");
        msg=Color+msg;
        String Disabled = getConfig().getString("Disabled");
        String OnlySpeechBubbles = getConfig().getString("OnlySpeechBubbles");
        String Display = getConfig().getString("Display");
        Display=Display.replaceAll("&", "§");
        // With the default Display and a player named abc, the header reads "§6§l[§a§labc§6§l]".
        Display=Display.replaceAll("%PLAYER", p.getName());
        ArrayList<String> DisabledWorlds = (ArrayList<String>) getConfig().getStringList("DisabledWorlds");
        if (!Disabled.equalsIgnoreCase("true"))
        {
            // World names match case-insensitively; a hit returns before any hologram is made,
            // leaving the chat event unchanged.
            for (int i = 0; i < DisabledWorlds.size(); i++) 
            {
                String worldname = DisabledWorlds.get(i);
                if (p.getWorld().getName().equalsIgnoreCase(worldname))
                 {
                    return;
                }
            }
            if (OnlySpeechBubbles.equalsIgnoreCase("true")) 
            {
                // Cancelling here hides the normal chat line; it happens after the world check,
                // so in a disabled world the message is still shown in chat.
                e.setCancelled(true);
            }
            Location loc = p.getLocation();
            // Lifts the bubble three blocks above the player's feet so it floats over the head.
            loc.setY(loc.getY()+3);
            // The first line is the name header, the second the coloured message.
            ArrayList<String> Lines = new ArrayList<>();
            Lines.add(Display);
            Lines.add(msg);
            // Holo is final so the anonymous Runnable below can capture it.
            final Hologram Holo = HolographicDisplaysAPI.createHologram(this, loc, Lines);
            // remove the bubble again after three seconds
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

                // Fires once after 3*20 = 60 ticks on the main thread, clearing the lines and then
                // deleting the hologram.
                public void run() 
                {
                    Holo.clearLines();
                    Holo.delete();
                }
            }, 3*20);
        
        }
    }
}
   
}
