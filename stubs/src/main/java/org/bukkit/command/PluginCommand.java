// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    /**
     * Null stays null here. Bukkit falls back to the owning plugin.
     */
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }
}
