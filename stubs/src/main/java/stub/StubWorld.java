// Server stand-in: the host's one world; blocks by whole coordinates, nothing is drawn.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

/**
 * Blocks live in a map keyed by floored coordinates, with AIR wherever no block is set, and each
 * getBlockAt returns a fresh view that reads the map live. Lightning, sounds and particles are
 * only recorded or counted.
 */
public class StubWorld implements World {
    public final List<Location> strikes = new ArrayList<>();
    public int particles;
    public int sounds;
    final StubServer server;
    private final List<Player> players = new ArrayList<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    StubWorld(StubServer server) { this.server = server; }

    @Override
    public Block getBlockAt(Location location) {
        List<Integer> at = List.of((int) Math.floor(location.getX()),
                (int) Math.floor(location.getY()), (int) Math.floor(location.getZ()));
        return new Block() {
            public Material getType() { return blocks.getOrDefault(at, Material.AIR); }

            public void setType(Material type) { blocks.put(at, type); }

            public Location getLocation() { return new Location(StubWorld.this, at.get(0), at.get(1), at.get(2)); }
        };
    }

    @Override
    public List<Player> getPlayers() { return players; }

    @Override
    public LightningStrike strikeLightning(Location location) {
        strikes.add(location.clone());
        return new Strike(location);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds++; }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, T data) {
        particles += count;
    }

    @Override
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, T data) {
        particles += count;
    }

    private static final class Strike extends StubEntity implements LightningStrike {
        Strike(Location location) { super(location, null, UUID.randomUUID()); }
    }
}
