// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
