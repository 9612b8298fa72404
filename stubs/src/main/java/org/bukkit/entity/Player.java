/*
 * Changes to a player are only printed to the console in this stub, unlike Bukkit, where they take
 * effect in the game.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

/** Stand-in for the Bukkit server API: an online player, whose changes the stand-in server prints. */
public class Player extends CommandSender {
	private Player killer;

	public Player(String name) {
		super(name);
	}

	public String getDisplayName() {
		return getName();
	}

	public void setNoDamageTicks(int ticks) {
		log("no damage for " + ticks + " ticks");
	}

	public boolean addPotionEffect(PotionEffect effect) {
		log("effect " + effect);
		return true;
	}

	public void setWalkSpeed(float speed) {
		log("walk speed " + speed);
	}

	public void setFlySpeed(float speed) {
		log("fly speed " + speed);
	}

	public void kickPlayer(String reason) {
		Bukkit.getServer().kick(this, reason);
	}

	public void setBanned(boolean banned) {
		Bukkit.getServer().ban(getName(), banned);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}

	private void log(String change) {
		Bukkit.getServer().log(getName() + ": " + change);
	}
}
