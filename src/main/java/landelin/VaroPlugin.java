/*
 * Runs a lives-based server event as a Bukkit plugin, with config.yml as the shared state for
 * messages, the event world name, a started flag and the per-player "2Leben"/"1Leben" booleans. On
 * enable it builds three helper objects, writes the English default messages, reloads the config
 * and publishes itself in a static field. The /varo command dispatches to create, register, stats
 * and start. Create locks the world through console region-flag commands. Register marks a player
 * with two lives, and stats reads those flags back. Start schedules a ten-second countdown,
 * unlocks the saved world, and kicks everyone fifteen minutes after the command.
 */
package landelin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class VaroPlugin extends JavaPlugin {
	
	/**
	 * Assigned last in onEnable; the kick-countdown tasks in onCommand schedule against this field
	 * rather than this, so it must already be set when /varo start runs.
	 */
	public static VaroPlugin plugin;

	public void onEnable() {
		
		// Constructed only for their side effects; the references are discarded immediately.
		new VaroNachricht(this);
		new PlayerJoinEvent(this);
		new SprintenAusstellen(this);
		
		// Defaults are added and written to disk before configLaden reloads, so the reload reads a
		// file that already holds every default key.
		englischeStandardwerte();
		configLaden();
		
		//Instanz von VaroPlugin setzen!
		plugin = this;
	}

	public void onDisable() {
			// Writes the in-memory config, including anything set since the last save, back to
			// config.yml.
			saveConfig();
	}

	/**
	 * Reloads from disk, sets the header and saves it. Turning copyDefaults on afterwards only
	 * affects later saves.
	 */
	private void configLaden() {
		reloadConfig();

		getConfig().options().header("VaroPlugin - Config.yml > Be careful when changing things!");
		saveConfig();

		getConfig().options().copyDefaults(true);
	}

	/**
	 * Returns true when a subcommand handled the call; false makes Bukkit show the command's
	 * usage. Subcommands match case-insensitively. A missing permission or wrong argument count
	 * falls through to the final else, so "/varo create" with no world name (args.length 1)
	 * returns false rather than a denial message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Stays null for console and other non-player senders; only the argument-less stats branch
		// reads it.
		Player p = null;
				
		if(sender instanceof Player) {
			p = (Player) sender;
		}
		if(cmd.getName().equalsIgnoreCase("varo")) {
		if(args.length == 0) {
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + "Type " +
			ChatColor.AQUA + "/varo help" + ChatColor.RED + "!");
			return true;
		}
		
		// The help text only lists subcommands; it sends nothing about which ones the sender may
		// use.
		if(args[0].equalsIgnoreCase("help") && sender.hasPermission("varo.help")) {
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.BLUE + "Varo Help");
			sender.sendMessage(ChatColor.GOLD + "   Commands:");
			sender.sendMessage(ChatColor.AQUA + "      /varo create <worldname>");
			sender.sendMessage(ChatColor.AQUA + "      /varo register <player>");
			sender.sendMessage(ChatColor.AQUA + "      /varo stats [player]");
			sender.sendMessage(ChatColor.AQUA + "      /varo start");
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "]");
			return true;
		}
		else if(args[0].equalsIgnoreCase("create") && sender.hasPermission("varo.create") && args.length == 2) {
			String worldname = args[1];
			// Each flag command is concatenated with the given world name and runs as the console,
			// so it does not depend on the sender's own rights. Its result is not checked, and the
			// success message below is sent regardless. /varo start later reverses all three
			// flags.
			getServer().dispatchCommand(getServer().getConsoleSender(), "rg flag __global__ build -w " + worldname + " deny");
			getServer().dispatchCommand(getServer().getConsoleSender(), "rg flag __global__ pvp -w " + worldname + " deny");
			getServer().dispatchCommand(getServer().getConsoleSender(), "region flag __global__ invincible -w " + worldname + " allow");
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.GOLD + getConfig().getString("VaroConfig.messages.create"));
			// Saved, so /varo start applies to this world even after a reload or restart.
			getConfig().set("VaroConfig.worldname", worldname);
			// Saves and reloads, so the world name is on disk before start reads it back.
			inConfigSpeichern();
			return true;
		}
		else if(args[0].equalsIgnoreCase("stats") && sender.hasPermission("varo.stats")) {
			if(args.length == 2) {
				// Reloads first so edits made to config.yml on disk are visible. Only values
				// already saved survive this, which holds because register and create save
				// immediately.
				reloadConfig();
				String targetplayer = args[1];
				String headerMessage = getConfig().getString("VaroConfig.messages.stats.header");
				headerMessage = headerMessage.replace("%player%", targetplayer);
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
				ChatColor.GREEN + headerMessage);
				// getBoolean yields false for a missing key, so an unknown name falls through to
				// nolives. "2Leben" is checked first. After "/varo register Steve"
				// (2Leben.Steve=true, 1Leben.Steve=false), "/varo stats Steve" shows the twolives
				// message.
				if(getConfig().getBoolean("2Leben" + "." + targetplayer)) {
					String statsMessage = getConfig().getString("VaroConfig.messages.stats.twolives");
					statsMessage = statsMessage.replace("%player%", targetplayer);
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
					ChatColor.GREEN + statsMessage);
				}
				else if(getConfig().getBoolean("1Leben" + "." + targetplayer)) {
					String statsMessage = getConfig().getString("VaroConfig.messages.stats.onelife");
					statsMessage = statsMessage.replace("%player%", targetplayer);
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
					ChatColor.GREEN + statsMessage);
				}
				else {
					String statsMessage = getConfig().getString("VaroConfig.messages.stats.nolives");
					statsMessage = statsMessage.replace("%player%", targetplayer);
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
					ChatColor.GREEN + statsMessage);
				}
				return true;
			}
			else {
				// Looks up the sender's display name (the console's own name), which matches a stored
				// key only if it equals the name given to register.
				String targetplayer = p != null ? p.getDisplayName() : sender.getName();
				String headerMessage = getConfig().getString("VaroConfig.messages.stats.header");
				headerMessage = headerMessage.replace("%player%", targetplayer);
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
				ChatColor.GREEN + headerMessage);
				// Same lookup order as the named branch, but without a reloadConfig first, so it
				// reads whatever config is currently in memory.
				if(getConfig().getBoolean("2Leben" + "." + targetplayer)) {
					String statsMessage = getConfig().getString("VaroConfig.messages.stats.twolives");
					statsMessage = statsMessage.replace("%player%", targetplayer);
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
					ChatColor.GREEN + statsMessage);
				}
				else if(getConfig().getBoolean("1Leben" + "." + targetplayer)) {
					String statsMessage = getConfig().getString("VaroConfig.messages.stats.onelife");
					statsMessage = statsMessage.replace("%player%", targetplayer);
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
					ChatColor.GREEN + statsMessage);
				}
				else {
					String statsMessage = getConfig().getString("VaroConfig.messages.stats.nolives");
					statsMessage = statsMessage.replace("%player%", targetplayer);
					sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " +
					ChatColor.GREEN + statsMessage);
				}
				return true;
			}
		}
		else if(args[0].equalsIgnoreCase("register") && sender.hasPermission("varo.register") && args.length == 2) {
			// The name is stored as typed and YAML keys are case-sensitive, so "Steve" and "steve"
			// become separate entries. Registering an existing name resets it to two lives.
			String playername = args[1];
			getConfig().set("2Leben" + "." + playername, true);
			getConfig().set("1Leben" + "." + playername, false);
			String registerMessage = getConfig().getString("VaroConfig.messages.register");
			registerMessage = registerMessage.replace("%player%", playername);
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.GOLD + registerMessage);
			inConfigSpeichern();
			return true;
		}
		else if(args[0].equalsIgnoreCase("start") && sender.hasPermission("varo.start")) {
			
			// Every task is scheduled now with a fixed delay in ticks (20 per second at normal
			// speed); for example, 3 * 20L = 60 ticks prints "8s!" three seconds after the
			// command. Each /varo start schedules its own independent set of tasks, and none are
			// stored or cancelled.
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					// Combines the configured countdown prefix with a hardcoded seconds suffix. A
					// delay of 0 runs it on the next tick.
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 10s!");
					
				}
				
			}, 0 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 9s!");
					
				}
				
			}, 1 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 8s!");
					
				}
				
			}, 2 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 7s!");
					
				}
				
			}, 3 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 6s!");
					
				}
				
			}, 4 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 5s!");
					
				}
				
			}, 5 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 4s!");
					
				}
				
			}, 6 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 3s!");
					
				}
				
			}, 7 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 2s!");
					
				}
				
			}, 8 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.countdown") + " 1s!");
					
				}
				
			}, 9 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				
				@Override
				public void run() {
					// Runs at 200 ticks, ten seconds after the command, right after the "1s!" task
					// at 180 ticks.
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + ChatColor.RED + getConfig().getString("VaroConfig.messages.start.start"));
					// Applies to the world given to create ("world" if create never ran).
					// Building, PVP and damage are allowed again.
					String worldname = getConfig().getString("VaroConfig.worldname");
					getServer().dispatchCommand(getServer().getConsoleSender(), "rg flag __global__ build -w " + worldname + " allow");
					getServer().dispatchCommand(getServer().getConsoleSender(), "rg flag __global__ pvp -w " + worldname + " allow");
					getServer().dispatchCommand(getServer().getConsoleSender(), "region flag __global__ invincible -w " + worldname + " deny");
					// The started flag is saved and then reloaded, so it persists in config.yml
					// and the in-memory copy matches the file.
					getConfig().set("VaroConfig.gamestarted", true);
					saveConfig();
					reloadConfig();
				}	
			}, 10 * 20L);
			
			// Schedules against the static field, which is the same object as this once onEnable
			// has finished. 870 * 20L = 17400 ticks, 14.5 minutes after the command, which is 30
			// seconds before the kick at 900 * 20L. These warnings are hardcoded English and do
			// not come from the config.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 30s!");			
				}
			}, 870 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 15s!");			
				}
			}, 885 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 5s!");			
				}
			}, 895 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 4s!");			
				}
			}, 896 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 3s!");			
				}
			}, 897 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 2s!");			
				}
			}, 898 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					Bukkit.broadcastMessage(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "You'll get kicked in 1s!");			
				}
			}, 899 * 20L);
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					// Kicks every player online at that moment, with no check of registration or
					// permissions.
					for(Player player : Bukkit.getServer().getOnlinePlayers()) {
						player.kickPlayer(ChatColor.AQUA + "[" + ChatColor.GREEN +"Varo" + ChatColor.AQUA + "] " + "Your time is over.");
					}		
				}
			}, 900 * 20L);
			
			return true;
		}
		else {
			// Reached for an unknown subcommand or a failed permission or argument check inside
			// /varo.
			return false;
		}
		}//end of the command /varo <argument>
		// Reached only for commands other than varo that are routed to this plugin.
		return false;
	}
	/**
	 * Saves and then reloads, so the in-memory config matches the file just written.
	 */
	public void inConfigSpeichern() {
	saveConfig();
	reloadConfig();
	}
	/**
	 * Reloads first so the defaults are layered onto the current file. addDefault does not
	 * override values already present, and copyDefaults(true) followed by saveConfig writes only
	 * the missing keys, keeping edited messages. Placeholders such as %player% and %killed% are
	 * replaced by the code that sends each message.
	 */
	public void englischeStandardwerte() {
		reloadConfig();
		getConfig().addDefault("VaroConfig.messages.start.countdown", "The game starts in");
		getConfig().addDefault("VaroConfig.messages.start.start", "The game starts!");
		getConfig().addDefault("VaroConfig.messages.register", "You have registered %player% successfully!");
		getConfig().addDefault("VaroConfig.messages.create", "The world has been configured for the Varo Event! Building and PVP is denied and Invincibility is allowed until the game starts with /varo start!");
		getConfig().addDefault("VaroConfig.messages.stats.header", "Show stats from %player%:");
		getConfig().addDefault("VaroConfig.messages.stats.twolives", "The player %player% has two lives left!");
		getConfig().addDefault("VaroConfig.messages.stats.onelife", "The player %player% has one life left!");
		getConfig().addDefault("VaroConfig.messages.stats.nolives", "The player %player% has no lives left or didn't join the Varo game!");
		getConfig().addDefault("VaroConfig.messages.deathmessage", "The player %killed% has been killed by %killer%!");
		getConfig().addDefault("VaroConfig.messages.lifeless", "The player %killed% has a life less!");
		getConfig().addDefault("VaroConfig.messages.ban", "You have no lives left.");
		getConfig().addDefault("VaroConfig.messages.losemessage", "The player %killed% has lost the game, because he has no lives left!");
		getConfig().addDefault("VaroConfig.messages.sprint#Don't change things here !", "false");
		// The only default stored as a real boolean; the start task sets it to true after the
		// countdown.
		getConfig().addDefault("VaroConfig.gamestarted", false); //THE VALUE IS IN REALITY A BOOLEAN
		getConfig().addDefault("VaroConfig.worldname", "world");
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
}
