package org.bukkit.plugin;

/** Stand-in for the Bukkit server API: a plug-in the server has loaded. */
public interface Plugin {
}
