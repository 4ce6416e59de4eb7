// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    public PlayerRespawnEvent(Player player) { super(player); }
}
