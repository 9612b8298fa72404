package org.bukkit.potion;

/** Stand-in for the Bukkit server API: the kind of a potion effect. */
public enum PotionEffectType {
	JUMP;

	public PotionEffect createEffect(int duration, int amplifier) {
		return new PotionEffect(this, duration, amplifier);
	}
}
