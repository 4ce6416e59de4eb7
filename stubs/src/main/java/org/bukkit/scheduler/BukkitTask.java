// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
