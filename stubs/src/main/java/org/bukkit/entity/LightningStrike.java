// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
