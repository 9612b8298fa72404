package landelin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Death messages and lives: a kill by another player gets the Varo death message, and each death
 * of a registered player takes one of the lives that /varo register set.
 */
public class VaroNachricht implements Listener {

	public VaroNachricht(VaroPlugin plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent de) {
		Player playerkilled = de.getEntity();
		String killedname = playerkilled.getDisplayName();
		String prefix = ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.RED;

		// Other deaths keep the server's own death message.
		if (playerkilled.getKiller() != null) {
			de.setDeathMessage(prefix + VaroPlugin.plugin.getConfig().getString("VaroConfig.messages.deathmessage")
					.replace("%killed%", killedname).replace("%killer%", playerkilled.getKiller().getDisplayName()));
		}

		// Same keys as /varo register and /varo stats; a name never registered loses nothing.
		if (VaroPlugin.plugin.getConfig().getBoolean("2Leben" + "." + killedname)) {
			VaroPlugin.plugin.getConfig().set("2Leben" + "." + killedname, false);
			VaroPlugin.plugin.getConfig().set("1Leben" + "." + killedname, true);
			Bukkit.broadcastMessage(prefix + VaroPlugin.plugin.getConfig().getString("VaroConfig.messages.lifeless").replace("%killed%", killedname));
			VaroPlugin.plugin.inConfigSpeichern();
		}
		else if (VaroPlugin.plugin.getConfig().getBoolean("1Leben" + "." + killedname)) {
			VaroPlugin.plugin.getConfig().set("1Leben" + "." + killedname, false);
			Bukkit.broadcastMessage(prefix + VaroPlugin.plugin.getConfig().getString("VaroConfig.messages.losemessage").replace("%killed%", killedname));
			VaroPlugin.plugin.inConfigSpeichern();
			playerkilled.setBanned(true);
			playerkilled.kickPlayer(prefix + VaroPlugin.plugin.getConfig().getString("VaroConfig.messages.ban"));
		}
	}
}
