// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
