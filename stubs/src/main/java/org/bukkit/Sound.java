// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit;

public enum Sound {
    BLOCK_BEACON_AMBIENT
}
