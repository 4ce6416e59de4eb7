// Server stand-in: the host's player, and what a person does with it.
package stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A dropped item leaves the inventory only if its event is not cancelled, and milk clears effects
 * whatever the handlers do. Death hands the whole inventory to the event and returns the drops
 * without spawning them, respawn refills health, and the UUID follows the offline-mode name rule.
 */
public class StubPlayer extends StubMob implements Player {
    private final String name;
    private final StubInventory inventory = new StubInventory();

    StubPlayer(Location spawn, String name) {
        super(spawn, EntityType.PLAYER, uuid(name), null);
        this.name = name;
    }

    // ---- The same name always gives the same UUID ----
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean isOnline() { return getWorld().getPlayers().contains(this); }

    @Override
    public StubInventory getInventory() { return inventory; }

    @Override
    public void sendMessage(String message) {
        super.sendMessage(message);
        if (server().echo) System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    // ---- What a person does ----
    public void rightClick(ItemStack item) {
        server().call(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, item));
    }

    public boolean drop(ItemStack item) {
        boolean dropped = !server().call(new PlayerDropItemEvent(this, new Dropped(getLocation(), item))).isCancelled();
        if (dropped) inventory.remove(item);
        return dropped;
    }

    public void consume(ItemStack item) {
        server().call(new PlayerItemConsumeEvent(this, item));
        if (item.getType() == Material.MILK_BUCKET) clearPotionEffects();
    }

    public List<ItemStack> die() {
        dead = true;
        clearPotionEffects();
        return server().call(new PlayerDeathEvent(this, inventory.takeAll())).getDrops();
    }

    public void respawn() {
        dead = false;
        setHealth(getMaxHealth());
        server().call(new PlayerRespawnEvent(this));
    }

    public void chat(String line) { server().dispatch(this, line); }

    private static final class Dropped extends StubEntity implements Item {
        private final ItemStack stack;

        Dropped(Location location, ItemStack stack) {
            super(location, null, UUID.randomUUID());
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() { return stack; }
    }
}
