package org.bukkit;

/** Stand-in for the Bukkit server API: the chat colours the plug-in uses, as colour codes. */
public enum ChatColor {
	AQUA('b'), BLUE('9'), GOLD('6'), GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
