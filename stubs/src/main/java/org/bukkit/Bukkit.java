package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit server API: static access to the running stand-in server. */
public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server running) {
		server = running;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}
}
