// Server stand-in: the host's entity, with a place, a water flag and the messages it receives.
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Sent messages go into a list instead of being delivered, and teleport only replaces the stored
 * location and always returns true, where Bukkit can refuse.
 */
public class StubEntity implements Entity {
    public final List<String> messages = new ArrayList<>();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private boolean inWater;
    boolean dead;

    StubEntity(Location location, EntityType type, UUID uuid) {
        this.location = location.clone();
        this.type = type;
        this.uuid = uuid;
    }

    StubServer server() { return ((StubWorld) location.getWorld()).server; }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override
    public boolean isInWater() { return inWater; }

    public void setInWater(boolean inWater) { this.inWater = inWater; }

    @Override
    public boolean isDead() { return dead; }

    @Override
    public EntityType getType() { return type; }

    @Override
    public void sendMessage(String message) { messages.add(message); }
}
