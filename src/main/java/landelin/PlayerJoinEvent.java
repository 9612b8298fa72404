/*
 * Limits each player's session while a Varo game runs. The constructor registers the listener with
 * the plugin's manager, so creating an instance is enough to activate it. On a join with
 * VaroConfig.gamestarted true, the handler rewrites the join message, freezes and protects the
 * player for 600 ticks, sets a sprint flag in the plugin config, and queues sync tasks. One
 * countdown restores movement and clears the flag at tick 600, and a second countdown ends in a
 * kick at tick 18000. All delays count from the join, not from each other.
 */
package landelin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffectType;

public class PlayerJoinEvent implements Listener {

	public PlayerJoinEvent(VaroPlugin plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPlayerJoin(org.bukkit.event.player.PlayerJoinEvent je) {
		// When the flag is false or absent, getBoolean yields false, so the server's default join
		// message and normal movement remain.
		if (VaroPlugin.plugin.getConfig().getBoolean("VaroConfig.gamestarted")) {
			Player playerjoined = je.getPlayer();
			String playerjoinedname = playerjoined.getDisplayName();
		
			// The embedded newline splits the broadcast into two chat lines, each with the Varo
			// prefix.
			je.setJoinMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" 
					+ ChatColor.AQUA + "] " + "Player " + playerjoinedname + " joined the game!\n" + ChatColor.AQUA + "[" 
					+ ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + ChatColor.GOLD + playerjoinedname 
					+ " is invincible for 30s!");
			
			// 30 seconds of protection; the player is held in place meanwhile
			playerjoined.setNoDamageTicks(600);
			// The effect lasts 600 ticks, the same span as the damage immunity, so both end when
			// the release task runs.
			playerjoined.addPotionEffect(PotionEffectType.JUMP.createEffect(600,-10));
			// The '#' text is part of the config key, so the reset below must use the identical string.
			// The value is only set in memory here, not saved.
			VaroPlugin.plugin.getConfig().set("VaroConfig.messages.sprint#Don't change things here !",true);
			// Zero speed stops walking and flying; the release task sets both back to a fixed
			// 0.19, not to the values the player had before.
			playerjoined.setFlySpeed(0);
			playerjoined.setWalkSpeed(0);
			playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 30s!");
			
			// Every task captures playerjoined, which therefore must stay effectively final; at 20
			// ticks per second, 300 ticks is 15 s after join, leaving 15 s of the 30.
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 15s!");
				}
			},300);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 5s!");
				}
			},500);
			
			// From here the steps are 20 ticks apart: 500 leaves 100 ticks (5 s), 520 leaves 4 s,
			// and so on down to 580 leaving 1 s.
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 4s!");
				}
			},520);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 3s!");
				}
			},540);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 2s!");
				}
			},560);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are invincible for 1s!");
				}
			},580);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You are no longer invincible!");
					// Runs at 600 ticks, as the damage immunity and jump effect expire.
					playerjoined.setFlySpeed(0.19f);
					playerjoined.setWalkSpeed(0.19f);
					// Uses the same key string as the join-time set, so this clears the flag the
					// handler turned on.
					VaroPlugin.plugin.getConfig().set("VaroConfig.messages.sprint#Don't change things here !",false);
				}
			},600);
			
			// Play time ends after 15 minutes (18000 ticks)
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					// 17400 is 600 ticks (30 s) before the 18000-tick kick; 17700 is 15 s before,
					// then the same 5-to-1 second steps as the protection countdown follow.
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 30s!");
				}
			},17400);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 15s!");
				}
			},17700);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 5s!");
				}
			},17900);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 4s!");
				}
			},17920);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 3s!");
				}
			},17940);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 2s!");
				}
			},17960);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					playerjoined.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 1s!");
				}
			},17980);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(VaroPlugin.plugin, new Runnable(){
				@Override
				public void run() {
					// kickPlayer disconnects the player with this text as the reason.
					playerjoined.kickPlayer(ChatColor.AQUA + "[" + ChatColor.GREEN + "Varo" + ChatColor.AQUA + "] " + "Your time is over.");
				}
			},18000);
		}
	}
	
}
