/*
 * In Bukkit, Server is an interface that the server software implements; here it is a class with
 * its own main loop, which reads console lines and runs only the plug-in that its plugin.yml
 * names.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API and its server program, not a Minecraft server: it loads the
 * plug-in that plugin.yml names and runs the console lines that the README lists, until "stop".
 */
public class Server {
	private final File folder;
	private final PrintStream out;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Set<String> banned = new HashSet<>();
	private final CommandSender console = new CommandSender("CONSOLE") {
		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};
	private JavaPlugin plugin;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.console(line)) {
		}
	}

	/** Reads plugin.yml, creates its main class, hands it this server and its data folder, enables it. */
	@SuppressWarnings("unchecked")
	public void load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		declared.forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"))));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	/** Runs one console line; false once it was "stop". */
	public boolean console(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "":
				break;
			case "join":
				join(words[1]);
				break;
			case "op":
				ops.add(words[1]);
				break;
			case "as":
				dispatchCommand(player(words[1]), line.trim().split("\\s+", 3)[2]);
				break;
			case "tick":
				// Time passes only when a tick line says so, unlike a real server, which ticks on
				// its own about twenty times a second.
				scheduler.tick(Long.parseLong(words[1]));
				break;
			case "kill":
				Player dead = player(words[1]);
				dead.setKiller(words.length > 2 ? player(words[2]) : null);
				PlayerDeathEvent death = new PlayerDeathEvent(dead, words[1] + (words.length > 2 ? " was slain by " + words[2] : " died"));
				pluginManager.callEvent(death);
				log(death.getDeathMessage());
				break;
			case "sprint":
				Player runner = player(words[1]);
				PlayerToggleSprintEvent sprint = new PlayerToggleSprintEvent(true);
				pluginManager.callEvent(sprint);
				log(runner.getName() + (sprint.isCancelled() ? " does not sprint" : " sprints"));
				break;
			case "stop":
				plugin.onDisable();
				return false;
			default:
				dispatchCommand(console, line.trim());
			}
		} catch (RuntimeException e) {
			log("Error: " + e);
		}
		return true;
	}

	private Player player(String name) {
		Player player = online.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void join(String name) {
		if (banned.contains(name)) {
			log(name + " is banned and can't join");
			return;
		}
		Player player = new Player(name);
		online.put(name, player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			log(event.getJoinMessage());
		}
	}

	/** A plug-in's command goes to its onCommand, which shows the usage when it returns false. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		// Only commands declared in plugin.yml exist in this stub; any other command line is
		// logged and does nothing, unlike Bukkit, which would pass it to whichever plug-in
		// registered that command.
		if (command == null) {
			log(sender.getName() + " issued server command: /" + commandLine);
			log("Unknown command: " + words[0]);
			return false;
		}
		try {
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
			}
		} catch (RuntimeException e) {
			log("Error in /" + commandLine + ": " + e);
		}
		return true;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public int broadcastMessage(String message) {
		log(message);
		return online.size();
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	/** Kicks the player if still online; a timer of an earlier visit kicks nobody. */
	public void kick(Player player, String reason) {
		if (online.remove(player.getName(), player)) {
			log(player.getName() + " was kicked: " + reason);
		}
	}

	public void ban(String name, boolean ban) {
		if (ban ? banned.add(name) : banned.remove(name)) {
			log(name + (ban ? " was banned" : " was unbanned"));
		}
	}

	/** Prints a line to the console, without colour codes. */
	public void log(String text) {
		out.println(text.replaceAll("\u00a7.", ""));
	}
}
