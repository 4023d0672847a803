/*
 * Adds chat speech bubbles to a Bukkit server: each allowed chat line becomes a two-line hologram
 * a few blocks above the speaker, and it is deleted after a set number of seconds. The bubble
 * handler reads every setting from the plugin config on each message, so changes take effect on
 * the next chat line. An in-game menu, opened by command, writes settings back to the config file.
 * Clicks are routed by inventory title, and within a menu by the clicked item's material. The
 * InDisplayEdit list links the menu to the chat handlers, so a player's next chat line becomes the
 * new Display format instead of a bubble.
 */
package me.kitt3120.speechbubbles;

import com.gmail.filoghost.holograms.api.Hologram;
import com.gmail.filoghost.holograms.api.HolographicDisplaysAPI;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class is both the plugin and its only listener; onEnable registers it for its own events.
 */
public class SpeechClass extends JavaPlugin implements Listener {
	
	/**
	 * Set to 1 only at the end of initConfig; the delayed startup message checks it to choose
	 * between the loaded and error banners.
	 */
	public int ConfigLoaded = 0;
	public int FollowTask;
	
	/**
	 * Players whose next chat line will be taken as a new Display format. The menu adds them, and
	 * DisplayEditEvent removes them when they next chat. The bubble handler skips them meanwhile.
	 */
	ArrayList<Player> InDisplayEdit = new ArrayList<Player>();
	
	public void onEnable() {
		System.out.println(ChatColor.RED +       "#########################################");
		System.out.println(ChatColor.RED +       "#          [SpeechBubbles]Enabled       #");
		System.out.println(ChatColor.RED +       "#             by Mapleton               #");
		System.out.println(ChatColor.RED +       "#########################################");
		System.out.println(ChatColor.RED +       "                ###");
		System.out.println(ChatColor.RED +       "                 ###");
		System.out.println(ChatColor.RED +       "                  ###");
		System.out.println(ChatColor.RED +       "                   ###");
		System.out.println(ChatColor.RED +       "                    ###");
		// Config defaults are written before events are registered, so the first chat event
		// already finds every key the bubble handler reads.
		initConfig();
		getServer().getPluginManager().registerEvents(this, this);
		// The config report is delayed by 100 ticks, which is five seconds at the server's 20
		// ticks per second, so it prints after the startup output.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			
			@Override
			public void run() {
				if (ConfigLoaded == 1) {
					System.out.println(ChatColor.RED +       "#########################################");
					System.out.println(ChatColor.RED +       "#            [SpeechBubbles]            #");
					System.out.println(ChatColor.RED +       "#             Loaded Config             #");
					System.out.println(ChatColor.RED +       "#########################################");
					System.out.println(ChatColor.RED +       "                ###");
					System.out.println(ChatColor.RED +       "                 ###");
					System.out.println(ChatColor.RED +       "                  ###");
					System.out.println(ChatColor.RED +       "                   ###");
					System.out.println(ChatColor.RED +       "                    ###");
				} else {
					System.out.println(ChatColor.RED +       "#########################################");
					System.out.println(ChatColor.RED +       "#            [SpeechBubbles]            #");
					System.out.println(ChatColor.RED +       "#          Error Loading Config         #");
					System.out.println(ChatColor.RED +       "#########################################");
					System.out.println(ChatColor.RED +       "                ###");
					System.out.println(ChatColor.RED +       "                 ###");
					System.out.println(ChatColor.RED +       "                  ###");
					System.out.println(ChatColor.RED +       "                   ###");
					System.out.println(ChatColor.RED +       "                    ###");
				}
			}
		}, 100);
	}
	
	public void onDisable() {
		System.out.println(ChatColor.RED +       "#########################################");
		System.out.println(ChatColor.RED +       "#          [SpeechBubbles]Disabled      #");
		System.out.println(ChatColor.RED +       "#             by Mapleton               #");
		System.out.println(ChatColor.RED +       "#########################################");
		System.out.println(ChatColor.RED +       "                ###");
		System.out.println(ChatColor.RED +       "                 ###");
		System.out.println(ChatColor.RED +       "                  ###");
		System.out.println(ChatColor.RED +       "                   ###");
		System.out.println(ChatColor.RED +       "                    ###");
		// Holograms created by this plugin are deleted here, so a bubble whose delayed removal has
		// not run yet does not stay in the world.
		Hologram[] Holos = HolographicDisplaysAPI.getHolograms(this);
		// With no bubbles alive, the method returns before the summary line is printed.
		if (Holos == null || Holos.length == 0) {
			return;
		} else {
			for (int i = 0; i < Holos.length; i++) {
				Hologram Holo = Holos[i];
				Holo.delete();
			}
			System.out.println("All Speechbubbles removed - No bugs anymore :)");
		}
	}
	
	//Init Config
	private void initConfig() {
		// Rereads the file first, so values an admin edited on disk are kept; addDefault only
		// supplies values for keys the file lacks.
		reloadConfig();
		// These two keys hold help text only and are never read back as settings. Every real
		// setting, including the booleans and numbers, is stored as a string and compared or
		// parsed as text elsewhere.
		getConfig().addDefault("#VARIABLES#", "%PLAYER Playername, %LEVEL Level of Player");
		getConfig().addDefault("#PERMISSIONS#", "UsePermissions = Speechbubbles.use - PREFIX1 = Speechbubbles.prefix1 and so on");
		getConfig().addDefault("Disabled", "false");
		getConfig().addDefault("OnlySpeechBubbles", "false");
		getConfig().addDefault("UsePermissions", "false");
		getConfig().addDefault("PREFIX1", "&4[Owner]");
		getConfig().addDefault("PREFIX2", "&c[Admin]");
		getConfig().addDefault("PREFIX3", "&d[Supporter]");
		getConfig().addDefault("UsePrefix", "true");
		getConfig().addDefault("Display", "&6&l[&a&l%PLAYER&6&l]");
		getConfig().addDefault("MessageColor", "&b");
		getConfig().addDefault("MaxLength.enabled", "false");
		getConfig().addDefault("MaxLength.length", "10");
		getConfig().addDefault("ShowInterval", "3");
		// The two sample world names are added back on each enable if they are missing, so
		// removing them from the file lasts only until the next start.
		ArrayList<String> DisabledWorlds = (ArrayList<String>) getConfig().getStringList("DisabledWorlds");
		if (!DisabledWorlds.contains("Test1")) {
			DisabledWorlds.add("Test1");
		}
		if (!DisabledWorlds.contains("Test2")) {
			DisabledWorlds.add("Test2");
		}
		getConfig().set("DisabledWorlds", DisabledWorlds);
		getConfig().options().header("--Coded by Mapleton");
		// copyDefaults makes saveConfig write the default keys into the file, so the file always
		// lists every setting.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Reached only if every config call above returned normally.
		ConfigLoaded = 1;
	}
	
	//Reload Config
	private void configReload() {
		// Rereads the file and writes back any missing default keys, without the world-list
		// seeding done at startup.
		reloadConfig();
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * Handles only the SpeechBubbles command. No arguments shows help; one argument selects
	 * reloadConfig or editConfig. Any other argument count or unknown subcommand returns false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// p stays null for the console and command blocks, which is what the editConfig branch
		// checks.
		Player p = null;
		if (sender instanceof Player) {
			p = (Player) sender;
		}
		if (cmd.getName().equalsIgnoreCase("SpeechBubbles")) {
			if (args.length == 0){
				sender.sendMessage("§6By Mapleton");
				sender.sendMessage("§6Version 1.0");
				sender.sendMessage("§6#My Server#");
				sender.sendMessage("§6MC.server.example");
				sender.sendMessage("§a/SpeechBubbles reloadConfig");
				sender.sendMessage("§a/SpeechBubbles editConfig");
				return true;
			}if (args.length == 1){
				if (args[0].equalsIgnoreCase("reloadConfig")){
					// The permission node is checked through sender, so the console can reload
					// too.
					if (sender.hasPermission("SpeechBubbles.reloadConfig")){
						configReload();
						sender.sendMessage("§aConfig reloaded");
						return true;
					}else{
						// Sets the command's permission message and also sends the same text
						// directly, so the sender sees it at once.
						cmd.setPermissionMessage("§cNo permissions to reload the Config");
						sender.sendMessage("§cNo permissions to reload the Config");
						return true;
					}
				} if (args[0].equalsIgnoreCase("editConfig")) {
					// The menu opens for a player alone; the console is told it may not edit.
					if (p != null && p.hasPermission("SpeechBubbles.editConfig")) {
						// The menu has no holder and the title "§6EditConfig"; EditconfigHUB
						// recognises it by exactly these two things.
						Inventory editconfig = getServer().createInventory(null, 9, "§6EditConfig");
						// Reloads before building the items, so each item's lore shows the value
						// currently in the file.
						configReload();
						//Disabled
						ItemStack disabled = new ItemStack(Material.LAVA);
						// Each menu item follows the same pattern: a material, a display name, and
						// one lore line that holds the current setting. The material matters most,
						// because the click handler picks the action by item type alone.
						ItemMeta disabledm = disabled.getItemMeta();
						ArrayList<String> disabledl = new ArrayList<String>();
						disabledm.setDisplayName("§cDisabled?");
						disabledl.add(getConfig().getString("Disabled"));
						disabledm.setLore(disabledl);
						disabled.setItemMeta(disabledm);
						//OnlySpeechbubbles
						ItemStack onlyspeechbubbles = new ItemStack(Material.APPLE);
						ItemMeta onlyspeechbubblesm = onlyspeechbubbles.getItemMeta();
						ArrayList<String> onlyspeechbubblesl = new ArrayList<String>();
						onlyspeechbubblesm.setDisplayName("§cOnly Speechbubbles?");
						onlyspeechbubblesl.add(getConfig().getString("OnlySpeechBubbles"));
						onlyspeechbubblesm.setLore(onlyspeechbubblesl);
						onlyspeechbubbles.setItemMeta(onlyspeechbubblesm);
						//Display
						ItemStack display = new ItemStack(Material.PAPER);
						ItemMeta displaym = display.getItemMeta();
						ArrayList<String> displayl = new ArrayList<String>();
						displaym.setDisplayName("§cDisplay");
						displayl.add(getConfig().getString("Display"));
						displaym.setLore(displayl);
						display.setItemMeta(displaym);
						//Messagecolor
						ItemStack messagecolor = new ItemStack(Material.INK_SACK, 1, (short) 1);
						ItemMeta messagecolorm = messagecolor.getItemMeta();
						ArrayList<String> messagecolorl = new ArrayList<String>();
						messagecolorm.setDisplayName("§cChange the messagecolor");
						messagecolorl.add(getConfig().getString("MessageColor"));
						messagecolorm.setLore(messagecolorl);
						messagecolor.setItemMeta(messagecolorm);
						//ShowInterval
						ItemStack showinterval = new ItemStack(Material.getMaterial(347));
						// The lore joins the stored number and "Seconds" with no space, so the
						// default of 3 shows as "3Seconds".
						ItemMeta showintervalm = showinterval.getItemMeta();
						ArrayList<String> showintervall = new ArrayList<String>();
						showintervalm.setDisplayName("§cChange the ShowInterval");
						showintervall.add(getConfig().getString("ShowInterval") + "Seconds");
						showintervalm.setLore(showintervall);
						showinterval.setItemMeta(showintervalm);
						//UsePermissions
						ItemStack usepermissions = new ItemStack(Material.COMMAND);
						ItemMeta usepermissionsm = usepermissions.getItemMeta();
						ArrayList<String> usepermissionsl = new ArrayList<String>();
						usepermissionsm.setDisplayName("§cUse Permissions");
						usepermissionsl.add(getConfig().getString("UsePermissions"));
						usepermissionsm.setLore(usepermissionsl);
						usepermissions.setItemMeta(usepermissionsm);
						//UsePrefix
						ItemStack useprefix = new ItemStack(Material.NOTE_BLOCK);
						ItemMeta useprefixm = useprefix.getItemMeta();
						ArrayList<String> useprefixl = new ArrayList<String>();
						useprefixm.setDisplayName("§cUse Prefix");
						useprefixl.add(getConfig().getString("UsePrefix"));
						useprefixm.setLore(useprefixl);
						useprefix.setItemMeta(useprefixm);
						//OtherSThings
						ItemStack otherthings = new ItemStack(Material.NOTE_BLOCK);
						ItemMeta otherthingsm = otherthings.getItemMeta();
						ArrayList<String> otherthingsl = new ArrayList<String>();
						otherthingsm.setDisplayName("§cOther Things");
						otherthingsl.add("§aYou can edit the other things in the config");
						otherthingsm.setLore(otherthingsl);
						otherthings.setItemMeta(otherthingsm);
						//Close
						ItemStack close = new ItemStack(Material.REDSTONE_BLOCK);
						ItemMeta closem = close.getItemMeta();
						ArrayList<String> closel = new ArrayList<String>();
						closem.setDisplayName("§4Close");
						closel.add("§a:D Exit ->");
						closem.setLore(closel);
						close.setItemMeta(closem);
						//SetItem
						editconfig.setItem(0, disabled);
						// Slot order only fixes where items appear; the click handler does not
						// read slot numbers.
						editconfig.setItem(1, onlyspeechbubbles);
						editconfig.setItem(2, display);
						editconfig.setItem(3, messagecolor);
						editconfig.setItem(4, showinterval);
						editconfig.setItem(5, usepermissions);
						editconfig.setItem(6, useprefix);
						editconfig.setItem(7, otherthings);
						editconfig.setItem(8, close);
						p.openInventory(editconfig);
						// Plays a sound at the player's own location as the menu opens.
						p.playSound(p.getLocation(), Sound.WITHER_HURT, 100, 100);
						return true;
					} else {
						cmd.setPermissionMessage("§cNo permissions to edit the Config");
						sender.sendMessage("§cNo permissions to edit the Config");
						return true;
					}
				}
			}
		}
		// Returning false lets Bukkit show the command's usage text.
		return false;
	}
	
	/**
	 * HIGHEST priority runs after lower-priority handlers such as DisplayEditEvent, so a chat line
	 * already cancelled there is skipped by the isCancelled check.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void SprechBlase(PlayerChatEvent e) {
		if (!e.isCancelled()) {
			Player p = e.getPlayer();
			// Players in Display editing get no bubble; their line is handled by DisplayEditEvent.
			if (InDisplayEdit.contains(p)) {
				//DO Nothing
			} else {
				String msg = e.getMessage();
				String Color = getConfig().getString("MessageColor");
				// replaceAll takes a regex, but "&" has no special meaning in one, so every
				// ampersand becomes the section sign the client reads as a color code. The
				// player's own text is converted too, so players can color their bubbles.
				Color = Color.replaceAll("&", "§");
				msg = msg.replaceAll("&", "§");
				// The configured color comes first so that it applies from the start of the
				// message, for example "&b" and "hi" give "§bhi".
				msg = Color + msg;
				String Disabled = getConfig().getString("Disabled");
				String OnlySpeechBubbles = getConfig().getString("OnlySpeechBubbles");
				String PREFIX1 = getConfig().getString("PREFIX1");
				PREFIX1 = PREFIX1.replaceAll("&", "§");
				String PREFIX2 = getConfig().getString("PREFIX2");
				PREFIX2 = PREFIX2.replaceAll("&", "§");
				String PREFIX3 = getConfig().getString("PREFIX3");
				PREFIX3 = PREFIX3.replaceAll("&", "§");
				String Display = getConfig().getString("Display");
				Display = Display.replaceAll("&", "§");
				// With the default format and a player named Steve at level 7,
				// "&6&l[&a&l%PLAYER&6&l]" becomes "§6§l[§a§lSteve§6§l]". %LEVEL would become "7".
				Display = Display.replaceAll("%PLAYER", p.getName());
				Display = Display.replaceAll("%LEVEL", String.valueOf(p.getLevel()));
				if(getConfig().getString("UsePrefix").equalsIgnoreCase("true")){
					// The first prefix is chosen only when the player holds all three prefix
					// permissions. Otherwise prefix2 is checked before prefix3, and a player with
					// neither gets no prefix.
					if (p.hasPermission("Speechbubbles.prefix1") && p.hasPermission("Speechbubbles.prefix2") && p.hasPermission("Speechbubbles.prefix3")){
						Display = PREFIX1 + Display;
					}else if (p.hasPermission("Speechbubbles.prefix2")) {
						Display = PREFIX2 + Display;
					} else if (p.hasPermission("Speechbubbles.prefix3")) {
						Display = PREFIX3 + Display;
					}
				}
				String MaxLengthEnabled = getConfig().getString("MaxLength.enabled");
				String MaxLengthLengthRAW = getConfig().getString("MaxLength.length");
				// Both numbers are parsed before the Disabled check. A non-numeric value in the
				// file throws NumberFormatException on every chat line, even while bubbles are
				// disabled.
				int MaxLengthLength = Integer.parseInt(MaxLengthLengthRAW);
				String ShowIntervalRAW = getConfig().getString("ShowInterval");
				long ShowInterval = Integer.parseInt(ShowIntervalRAW);
				ArrayList<String> DisabledWorlds = (ArrayList<String>) getConfig().getStringList("DisabledWorlds");
				// When disabled, the chat event is left untouched and no bubble is made.
				if (Disabled.equalsIgnoreCase("true")) {
					//DO NOTHING
				} else {
					// The use permission is checked only when UsePermissions is "true". Otherwise
					// every player gets bubbles.
					if (getConfig().getString("UsePermissions").equalsIgnoreCase("true")) {
						 if (!p.hasPermission("Speechbubbles.use")){
							 return;
						 }
					}
					 if (MaxLengthEnabled.equalsIgnoreCase("true")) {
						 // The limit is exclusive: with length 10, a 9-character message gets a
						 // bubble and a 10-character one does not. The raw message is measured,
						 // before the color prefix is added.
						 if (e.getMessage().length() >= MaxLengthLength){
							 return;
						 }
					 }
					 // World names are compared without regard to case, against the list as read
					 // from the config on this message.
					 for (int i = 0; i < DisabledWorlds.size(); i++) {
						 String worldname = DisabledWorlds.get(i);
						 if (p.getWorld().getName().equalsIgnoreCase(worldname)) {
							 return;
						 }
					 }
						if (OnlySpeechBubbles.equalsIgnoreCase("true")) {
							// Cancelling happens after the permission, length and world checks, so
							// a message that gets no bubble is still shown in normal chat.
							e.setCancelled(true);
						}
						final Location loc = p.getLocation();
						// Raises the hologram 3 blocks above the player's position, so it appears
						// over the head.
						loc.setY(loc.getY() + 3);
						// The bubble has two lines: the Display heading (with any prefix) and then
						// the colored message.
						final Hologram Holo = HolographicDisplaysAPI.createHologram(this, loc, new String[] {Display, msg});
						//Remove the bubble after ShowInterval seconds
						Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
							// Runs ShowInterval times 20 ticks after the chat line. The default of
							// 3 seconds gives 60 ticks. Lines are cleared before the hologram is
							// deleted.
							public void run() {
								Holo.clearLines();
								Holo.delete();
							}
						}, ShowInterval * 20L);
						// Nothing else in this handler changes the event once the bubble is
						// scheduled.
						return;
					}
				}
			}
		}
	
	//Edit Config HUB
	@EventHandler
	public void EditconfigHUB(InventoryClickEvent e) {
		// Every InventoryClickEvent reaches this handler and the submenu handlers below. Each one
		// acts only when the holder is null and the title is its own, so a title with no handler
		// does nothing.
		Player p = (Player) e.getWhoClicked();
		// A click on an empty slot gives a null current item. Using AIR instead lets the type
		// checks below run without a null test; AIR matches no branch.
		ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
		// getInventory is the top inventory, so clicking an item of a matching type in the
		// player's own inventory below the menu also triggers these branches.
		if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6EditConfig")) {
			// The branches are independent ifs, but each material appears in one branch only, so a
			// click opens at most one submenu.
			if (i.getType().equals(Material.LAVA)) {
				// The true/false submenus put the true choice in the first slot and the false
				// choice in the last slot; their handlers tell them apart by material alone.
				Inventory Disabled = getServer().createInventory(null, 9, "§6Disabled");
				//True
				ItemStack Green = new ItemStack(Material.EMERALD_BLOCK);
				ItemMeta GreenM = Green.getItemMeta();
				GreenM.setDisplayName("§aTrue");
				Green.setItemMeta(GreenM);
				//False
				ItemStack Red = new ItemStack(Material.REDSTONE_BLOCK);
				ItemMeta RedM = Red.getItemMeta();
				RedM.setDisplayName("§cFalse");
				Red.setItemMeta(RedM);
				//Setitem
				Disabled.setItem(0, Green);
				Disabled.setItem(8, Red);
				p.openInventory(Disabled);
			}
			if (i.getType().equals(Material.APPLE)) {
				Inventory OnlySpeechbubbles = getServer().createInventory(null, 9, "§6OnlySpeechbubbles");
				//True
				ItemStack Green = new ItemStack(Material.EMERALD_BLOCK);
				ItemMeta GreenM = Green.getItemMeta();
				GreenM.setDisplayName("§aTrue");
				Green.setItemMeta(GreenM);
				//False
				ItemStack Red = new ItemStack(Material.REDSTONE_BLOCK);
				ItemMeta RedM = Red.getItemMeta();
				RedM.setDisplayName("§cFalse");
				Red.setItemMeta(RedM);
				//Setitem
				OnlySpeechbubbles.setItem(0, Green);
				OnlySpeechbubbles.setItem(8, Red);
				p.openInventory(OnlySpeechbubbles);
			}
			// PAPER starts Display editing in chat instead of opening a submenu. The player is
			// added to InDisplayEdit and the menu is closed so the chat box can be used.
			if (i.getType().equals(Material.PAPER)) {
				p.sendMessage("§aVariables:");
				p.sendMessage("§6%PLAYER - Playername");
				p.sendMessage("§6%LEVEL - Level of player");
				p.sendMessage("§6Current format : " + getConfig().getString("Display"));
				// These "--" and "_" substitutions are undone in DisplayEditEvent before the new
				// format is saved.
				p.sendMessage("§cNow write a new Display - Use -- for color codes (--a == green) and _ for spaces");
				p.sendMessage("§cWrite Cancel to cancel");
				InDisplayEdit.add(p);
				p.closeInventory();
			}
			if (i.getType().equals(Material.INK_SACK)) {
				Inventory MessageColor = getServer().createInventory(null, 9, "§6MessageColor");
				//Green
				ItemStack Green = new ItemStack(Material.EMERALD_BLOCK);
				ItemMeta GreenM = Green.getItemMeta();
				GreenM.setDisplayName("§aGreen");
				Green.setItemMeta(GreenM);
				//Red
				ItemStack Red = new ItemStack(Material.REDSTONE_BLOCK);
				ItemMeta RedM = Red.getItemMeta();
				RedM.setDisplayName("§cRed");
				Red.setItemMeta(RedM);
				//Blue
				ItemStack Blue = new ItemStack(Material.LAPIS_BLOCK);
				ItemMeta BlueM = Green.getItemMeta();
				BlueM.setDisplayName("§bBlue");
				Blue.setItemMeta(BlueM);
				//Yellow
				ItemStack Yellow = new ItemStack(Material.WOOL, 1 , (short)4);
				ItemMeta YellowM = Yellow.getItemMeta();
				YellowM.setDisplayName("§eYellow");
				Yellow.setItemMeta(YellowM);
				//Setitem
				MessageColor.setItem(0, Green);
				MessageColor.setItem(1, Red);
				MessageColor.setItem(2, Blue);
				MessageColor.setItem(3, Yellow);
				p.openInventory(MessageColor);
			}
			if (i.getType().equals(Material.COMMAND)) {
				Inventory UsePermissions = getServer().createInventory(null, 9, "§6UsePermissions");
				//True
				ItemStack Green = new ItemStack(Material.EMERALD_BLOCK);
				ItemMeta GreenM = Green.getItemMeta();
				GreenM.setDisplayName("§aTrue");
				Green.setItemMeta(GreenM);
				//False
				ItemStack Red = new ItemStack(Material.REDSTONE_BLOCK);
				ItemMeta RedM = Red.getItemMeta();
				RedM.setDisplayName("§cFalse");
				Red.setItemMeta(RedM);
				//Setitem
				UsePermissions.setItem(0, Green);
				UsePermissions.setItem(8, Red);
				p.openInventory(UsePermissions);
			}
			if (i.getType().equals(Material.NOTE_BLOCK)) {
				Inventory UsePrefix = getServer().createInventory(null,  9, "§6UsePrefix");
				//True
				ItemStack Green = new ItemStack(Material.EMERALD_BLOCK);
				ItemMeta GreenM = Green.getItemMeta();
				GreenM.setDisplayName("§aTrue");
				Green.setItemMeta(GreenM);
				//False
				ItemStack Red = new ItemStack(Material.REDSTONE_BLOCK);
				ItemMeta RedM = Red.getItemMeta();
				RedM.setDisplayName("§cFalse");
				Red.setItemMeta(RedM);
				//Setitem
				UsePrefix.setItem(0, Green);
				UsePrefix.setItem(8, Red);
				p.openInventory(UsePrefix);
			}
			// The close item only plays a sound and closes the menu, with no config change.
			if (i.getType().equals(Material.REDSTONE_BLOCK)) {
				p.playSound(p.getLocation(), Sound.WITHER_IDLE, 0, 0);
				p.closeInventory();
			}
			if (i.getType().equals(Material.getMaterial(347))) {
				Inventory ShowInterval = getServer().createInventory(null, 9, "§6ShowInterval");
				//Slot1
				ItemStack Slot1 = new ItemStack(Material.REDSTONE_BLOCK);
				ItemMeta Slot1M = Slot1.getItemMeta();
				Slot1M.setDisplayName("§c1 Sec");
				Slot1.setItemMeta(Slot1M);
				//Slot2
				ItemStack Slot2 = new ItemStack(Material.SANDSTONE);
				ItemMeta Slot2M = Slot2.getItemMeta();
				Slot2M.setDisplayName("§e2 Sec");
				Slot2.setItemMeta(Slot2M);
				//Slot3
				ItemStack Slot3 = new ItemStack(Material.WOOL, 1, (short) 6);
				ItemMeta Slot3M = Slot3.getItemMeta();
				Slot3M.setDisplayName("§d3 Sec");
				Slot3.setItemMeta(Slot3M);
				//Slot4
				ItemStack Slot4 = new ItemStack(Material.getMaterial(95), 1, (short) 5);
				ItemMeta Slot4M = Slot4.getItemMeta();
				Slot4M.setDisplayName("§24 Sec");
				Slot4.setItemMeta(Slot4M);
				//Slot5
				ItemStack Slot5 = new ItemStack(Material.EMERALD_BLOCK);
				ItemMeta Slot5M = Slot5.getItemMeta();
				Slot5M.setDisplayName("§a5 Sec");
				Slot5.setItemMeta(Slot5M);
				//Cancel
				ItemStack Cancel = new ItemStack(Material.WOOD_DOOR);
				ItemMeta CancelM = Cancel.getItemMeta();
				CancelM.setDisplayName("§cCancel");
				Cancel.setItemMeta(CancelM);
				//Setitem
				ShowInterval.setItem(0, Slot1);
				ShowInterval.setItem(1, Slot2);
				ShowInterval.setItem(2, Slot3);
				ShowInterval.setItem(3, Slot4);
				ShowInterval.setItem(4, Slot5);
				ShowInterval.setItem(8, Cancel);
				p.openInventory(ShowInterval);
			}
			// Cancelling keeps items from being taken out of the menu. A submenu opened above
			// stays open.
			e.setCancelled(true);
		}
	}
	
	//DisabledEvent
	@EventHandler
	public void DisabledEditEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
		// Any click in this menu closes it: emerald stores "true", redstone stores "false", and
		// other slots close it without a change.
		if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6Disabled")) {
			if (i.getType().equals(Material.EMERALD_BLOCK)) {
				// Each toggle writes the value in memory, saves it to the file, then reloads, so
				// later getConfig calls read what is on disk.
				getConfig().set("Disabled", "true");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.REDSTONE_BLOCK)) {
				getConfig().set("Disabled", "false");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			p.closeInventory();
			e.setCancelled(true);
		}
	}
	
	//SpeechBubbleEvent
	@EventHandler
	public void SpeechbubbleEditEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
		// Same true/false pattern as the Disabled menu; the value decides whether the bubble
		// handler cancels the normal chat message.
		if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6OnlySpeechbubbles")) {
			if (i.getType().equals(Material.EMERALD_BLOCK)) {
				getConfig().set("OnlySpeechBubbles", "true");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.REDSTONE_BLOCK)) {
				getConfig().set("OnlySpeechBubbles", "false");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			p.closeInventory();
			e.setCancelled(true);
		}
	}
	
	//Display
	@EventHandler
	public void DisplayEditEvent(PlayerChatEvent e) {
		// Runs at normal priority, before the bubble handler, and cancels the line so the new
		// format is not broadcast or turned into a bubble.
		Player p = e.getPlayer();
		String msg = e.getMessage();
		if (InDisplayEdit.contains(p)) {
			e.setCancelled(true);
			// "Cancel" in any case leaves edit mode without changing Display.
			if (msg.equalsIgnoreCase("Cancel")) {
				p.sendMessage("§cCancelled");
				InDisplayEdit.remove(p);
			} else {
				// Underscores become spaces first, then each "--" becomes "&". For example
				// "--aHi_--l%PLAYER" is stored as "&aHi &l%PLAYER"; the bubble handler later turns
				// "&" into color codes and fills in %PLAYER.
				msg = msg.replaceAll("_", " ");
				msg = msg.replaceAll("--", "&");
				getConfig().set("Display", msg);
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
				// Edit mode ends after one line, so the player's following chat lines produce
				// bubbles again.
				InDisplayEdit.remove(p);
				p.sendMessage("§aChanged to : " + getConfig().getString("Display"));
			}
		}
	}
	
	//MessageColorEvent
	@EventHandler
	public void ColorEditEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
		// Each block stores its color code with "&" in front; the bubble handler converts it to a
		// section sign when the message is built.
		if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6MessageColor")) {
			if (i.getType().equals(Material.EMERALD_BLOCK)) {
				getConfig().set("MessageColor", "&a");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.REDSTONE_BLOCK)) {
				getConfig().set("MessageColor", "&c");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.LAPIS_BLOCK)) {
				getConfig().set("MessageColor", "&b");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			// Matches wool of any data value, which in this menu is the yellow item.
			if (i.getType().equals(Material.WOOL)) {
				getConfig().set("MessageColor", "&e");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			p.closeInventory();
			e.setCancelled(true);
		}
	}
	
	
	//ShowIntervalEdit
	@EventHandler
	public void ShowIntervalEditEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
		// Maps the clicked block to a number of seconds from 1 to 5, stored as a string. Wool here
		// means 3, although the color menu uses wool for yellow; the titles keep the two apart.
		if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6ShowInterval")) {
			if (i.getType().equals(Material.REDSTONE_BLOCK)) {
				getConfig().set("ShowInterval", "1");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.SANDSTONE)) {
				getConfig().set("ShowInterval", "2");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.WOOL)) {
				getConfig().set("ShowInterval", "3");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.getMaterial(95))) {
				getConfig().set("ShowInterval", "4");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			if (i.getType().equals(Material.EMERALD_BLOCK)) {
				getConfig().set("ShowInterval", "5");
				getConfig().options().copyDefaults(true);
				saveConfig();
				reloadConfig();
			}
			// The door item changes nothing; the menu is closed and the click cancelled below
			// anyway.
			if (i.getType().equals(Material.WOOD_DOOR)) {
				e.setCancelled(true);
				p.closeInventory();
			}
			// Any click in this menu closes it, including one on an empty slot.
			p.closeInventory();
			e.setCancelled(true);
		}
	}
	
	//UsePermissionsEvent
		@EventHandler
		public void UsePermissionsEditEvent(InventoryClickEvent e) {
			Player p = (Player) e.getWhoClicked();
			ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
			// Same true/false pattern. The stored value decides whether the bubble handler
			// requires the Speechbubbles.use permission.
			if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6UsePermissions")) {
				if (i.getType().equals(Material.EMERALD_BLOCK)) {
					getConfig().set("UsePermissions", "true");
					getConfig().options().copyDefaults(true);
					saveConfig();
					reloadConfig();
				}
				if (i.getType().equals(Material.REDSTONE_BLOCK)) {
					getConfig().set("UsePermissions", "false");
					getConfig().options().copyDefaults(true);
					saveConfig();
					reloadConfig();
				}
				p.closeInventory();
				e.setCancelled(true);
			}
		}
		
		//UsePrefixEdit
		@EventHandler
		public void UsePrefixEditEvent(InventoryClickEvent e) {
			Player p = (Player) e.getWhoClicked();
			ItemStack i = e.getCurrentItem() == null ? new ItemStack(Material.AIR) : e.getCurrentItem();
			// Same true/false pattern. The stored value decides whether the bubble handler adds a
			// permission-based prefix to the Display heading.
			if (e.getInventory().getHolder() == null && e.getInventory().getName().equalsIgnoreCase("§6UsePrefix")) {
				if (i.getType().equals(Material.EMERALD_BLOCK)) {
					getConfig().set("UsePrefix", "true");
					getConfig().options().copyDefaults(true);
					saveConfig();
					reloadConfig();
				}
				if (i.getType().equals(Material.REDSTONE_BLOCK)) {
					getConfig().set("UsePrefix", "false");
					getConfig().options().copyDefaults(true);
					saveConfig();
					reloadConfig();
				}
				p.closeInventory();
				e.setCancelled(true);
			}
		}
				
	}
