package org.bukkit.event.player;

/** Stand-in for the Bukkit server API: a player starts or stops sprinting, unless it is cancelled. */
public class PlayerToggleSprintEvent {
	private final boolean sprinting;
	private boolean cancelled;

	public PlayerToggleSprintEvent(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
