package landelin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSprintEvent;

/**
 * No sprinting while a player who joined after the start is protected: PlayerJoinEvent sets the
 * sprint value to true for those 600 ticks.
 */
public class SprintenAusstellen implements Listener {

	public SprintenAusstellen(VaroPlugin plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onToggleSprint(PlayerToggleSprintEvent se) {
		// The '#' text is part of the key, identical to the one PlayerJoinEvent sets.
		if (se.isSprinting() && VaroPlugin.plugin.getConfig().getBoolean("VaroConfig.messages.sprint#Don't change things here !")) {
			se.setCancelled(true);
		}
	}
}
