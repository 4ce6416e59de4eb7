// Server stand-in: the host that loads TraceSMP from plugin.yml, passes events, ticks and
// commands to it, keeps players and recipes, and lets a person act.
package stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager {
    public final StubWorld world = new StubWorld(this);
    public final List<String> consoleMessages = new ArrayList<>();
    public final CommandSender console = consoleMessages::add;
    public boolean echo;
    private final StubScheduler scheduler = new StubScheduler();
    private final File folder;
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private JavaPlugin plugin;

    public StubServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    // ---- Plug-in: read plugin.yml, create the main class, enable it ----
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands.keySet());
        plugin.onEnable();
        return plugin;
    }

    public void disable() { plugin.onDisable(); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public StubScheduler getScheduler() { return scheduler; }

    // ---- Events: a handler gets its parameter's class and every subclass ----
    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Public handlers only; Bukkit also finds the class's non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    /**
     * Runs handlers in registration order, ignoring priority and ignoreCancelled; Bukkit orders by
     * EventPriority and can skip cancelled events.
     */
    public <T extends Event> T call(T event) {
        handlers.forEach((method, listener) -> {
            if (method.getParameterTypes()[0].isInstance(event)) invoke(method, listener, event);
        });
        return event;
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // A handler's exception stops the call here; Bukkit logs it and goes on to the other
            // handlers.
            throw new IllegalStateException("Could not pass " + args[0].getClass().getSimpleName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Commands: only what plugin.yml declares ----
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // Result ignored; Bukkit shows the plugin.yml usage when an executor returns false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // ---- Players: a name that joined before gets the same player back ----
    public StubPlayer join(String name) {
        StubPlayer player = players.computeIfAbsent(name, n -> new StubPlayer(spawn(), n));
        if (!world.getPlayers().contains(player)) world.getPlayers().add(player);
        call(new PlayerJoinEvent(player));
        return player;
    }

    private Location spawn() { return new Location(world, 0, 64, 0); }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(world.getPlayers()); }

    public List<ItemStack> killMob(EntityType type, Player killer) {
        StubMob mob = new StubMob(spawn(), type, UUID.randomUUID(), killer);
        return call(new EntityDeathEvent(mob, new ArrayList<>())).getDrops();
    }

    // ---- Crafting: the 3x3 grid, row by row, null or AIR for an empty slot ----
    @Override
    public boolean addRecipe(Recipe recipe) { return recipes.add(recipe); }

    public ItemStack craft(Material... grid) {
        for (Recipe recipe : recipes) {
            if (recipe instanceof ShapedRecipe shaped && matches(shaped, grid)) return shaped.getResult();
        }
        return null;
    }

    private static boolean matches(ShapedRecipe recipe, Material[] grid) {
        String[] shape = recipe.getShape();
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        for (int i = 0; i < 9; i++) {
            String row = i / 3 < shape.length ? shape[i / 3] : "";
            ItemStack wanted = i % 3 < row.length() ? ingredients.get(row.charAt(i % 3)) : null;
            Material need = wanted == null ? Material.AIR : wanted.getType();
            Material have = i < grid.length && grid[i] != null ? grid[i] : Material.AIR;
            if (need != have) return false;
        }
        return true;
    }
}
