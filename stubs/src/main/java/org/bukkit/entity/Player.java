// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity {
    boolean isOnline();

    PlayerInventory getInventory();
}
