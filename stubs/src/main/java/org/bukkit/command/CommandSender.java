package org.bukkit.command;

import org.bukkit.Bukkit;

/** Stand-in for the Bukkit server API: whoever sends commands, a player or the console. */
public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().log("[" + name + "] " + message);
	}

	/** Only operators have the permissions that plugin.yml leaves undeclared. */
	public boolean hasPermission(String permission) {
		return Bukkit.getServer().isOp(name);
	}
}
