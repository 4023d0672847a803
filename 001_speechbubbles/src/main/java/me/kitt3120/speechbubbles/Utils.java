/*
 * Expands placeholder tokens in a string. One method fills %-tokens with a player's current stats,
 * the ping from PlayerData, and today's date and time. The other swaps emoticons and bracketed
 * keywords for symbol strings from Smiley. Both keep no state and chain literal replace calls.
 */
package me.kitt3120.speechbubbles;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Utils {
	
	public static String getVariables( String text, Player p, PlayerData pd)
	{
		// One Date feeds both %DATE and %TIME, so the two always agree.
		Date date = new Date();
		// Stays "Error" if getPing throws, so %PING is still replaced.
		String ping = "Error";
		try
		{
			ping = pd.getPing()+"ms";
		}
		catch(Exception ex)
		{
			System.out.println(ChatColor.RED+"[SpeechBubbles]Please remove %PING from header ! - "+ex.getMessage());
		}
		// Health is a double, so 20 health shows as "20.0 ♥".
		text = text.replace("%PLAYER", p.getName()).replace("%DNAME", p.getDisplayName()).replace("%HEALTH", p.getHealth()+" ♥").replace("%LEVEL", String.valueOf(p.getLevel()))
		.replace("%FOOD", String.valueOf(p.getFoodLevel())).replace("%DATE", new SimpleDateFormat("dd/MM/yyyy").format(date)).replace("%TIME", new SimpleDateFormat("HH:mm").format(date)).replace("%GAMEMODE", p.getGameMode().name()).replace("%WORLD", p.getWorld().getName())
		.replace("%PING", ping);
		return text;
	}
	
	public static String getSmileys( String text )
	{
		// Each replace works on the previous result, so overlaps are settled by order: "<->"
		// becomes arrowLeft followed by ">", because "<-" runs first.
		text = text.replace(":)", Smiley.smiley).replace(":(", Smiley.sad).replace("<3", Smiley.heart).replace("<-", Smiley.arrowLeft).replace("->", Smiley.arrowRight).replace("(cloud)", Smiley.cloud)
		.replace("(sun)", Smiley.sun).replace("(umbrella)", Smiley.umbrella).replace("(snowman)", Smiley.snowman).replace("(comet)", Smiley.comet).replace("(star)", Smiley.star).replace("(phone)", Smiley.phone)
		.replace("(skull)", Smiley.skull).replace("(radioactive)", Smiley.radioactive).replace("(biohazard)", Smiley.biohazard).replace("(peace)", Smiley.peace).replace("(yingyang)", Smiley.yingyang)
		.replace("(moon)", Smiley.moon).replace("(crown)", Smiley.crown).replace("(music)", Smiley.music).replace("(scissor)", Smiley.scissor).replace("(plane)", Smiley.plane).replace("(mail)", Smiley.mail)
		.replace("(pencil)", Smiley.pencil).replace("(check)", Smiley.check).replace("(yuno)", Smiley.yuno).replace("(tableflip)", Smiley.tableflip).replace("(fuckyou)", Smiley.fuckyou).replace("(meh)", Smiley.meh)
		.replace("(bear)", Smiley.bear).replace("~", "≈").replace("*", "•");
		
		return text;
	}

}
