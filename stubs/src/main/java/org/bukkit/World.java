// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

public interface World {
    Block getBlockAt(Location location);

    List<Player> getPlayers();

    LightningStrike strikeLightning(Location location);

    void playSound(Location location, Sound sound, float volume, float pitch);

    <T> void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, T data);

    <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, T data);
}
