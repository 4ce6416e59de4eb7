// Server stand-in: the host's living entity: health out of 20, air out of 300 ticks, potion
// effects by type, a killer.
package stub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Damage fires an EntityDamageEvent and then lowers health whatever the handlers did, to no less
 * than 0, without killing. The look trace steps 0.05 blocks and stops at any non-AIR block, water
 * included, where Bukkit's exact trace passes through water.
 */
public class StubMob extends StubEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private final Player killer;
    private double health = 20;
    private int remainingAir = 300;

    StubMob(Location location, EntityType type, UUID uuid, Player killer) {
        super(location, type, uuid);
        this.killer = killer;
    }

    @Override
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    // ---- Walks the look in small steps: the first block that is not AIR ----
    @Override
    public Block getTargetBlockExact(int maxDistance) {
        Location at = getEyeLocation();
        Vector step = at.getDirection().multiply(0.05);
        for (double walked = 0; walked <= maxDistance; walked += 0.05) {
            Block block = getWorld().getBlockAt(at);
            if (block.getType() != Material.AIR) return block;
            at.add(step);
        }
        return null;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    public void clearPotionEffects() { effects.clear(); }

    @Override
    public void damage(double amount) { damage(amount, null); }

    @Override
    public void damage(double amount, Entity source) {
        server().call(new EntityDamageEvent(this));
        health = Math.max(0, health - amount);
    }

    @Override
    public double getHealth() { return health; }

    @Override
    public void setHealth(double health) { this.health = health; }

    @Override
    public double getMaxHealth() { return 20; }

    @Override
    public void setRemainingAir(int ticks) { remainingAir = ticks; }

    public int getRemainingAir() { return remainingAir; }

    @Override
    public Player getKiller() { return killer; }
}
