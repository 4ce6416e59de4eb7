// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.potion;

/**
 * Each effect is a bare instance told apart only by identity, while Bukkit's types also carry a
 * key.
 */
public final class PotionEffectType {
    public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType();
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType();
    public static final PotionEffectType HEALTH_BOOST = new PotionEffectType();
    public static final PotionEffectType HERO_OF_THE_VILLAGE = new PotionEffectType();
    public static final PotionEffectType INVISIBILITY = new PotionEffectType();
    public static final PotionEffectType LEVITATION = new PotionEffectType();
    public static final PotionEffectType REGENERATION = new PotionEffectType();
    public static final PotionEffectType RESISTANCE = new PotionEffectType();
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType();
    public static final PotionEffectType SPEED = new PotionEffectType();
    public static final PotionEffectType STRENGTH = new PotionEffectType();
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType();

    private PotionEffectType() {}
}
