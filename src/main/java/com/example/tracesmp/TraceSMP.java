/*
 * Runs a color-power game mode for a Bukkit server: each player holds one of ten color names,
 * stored in playerdata.yml by UUID and mirrored in playerPowers, and that color decides a
 * permanent potion effect, a right-click ability and a dust trail. Join, respawn and milk events
 * call applyPower to strip and re-add the passive effect. Right-clicks go through onPlayerInteract
 * to usePower, which fires the ability and stamps a cooldown. Nether star stones, dropped by mobs
 * a player kills, give a level 2 upgrade held in memory until death. A crafted Power Swapper apple
 * rerolls the color, and taking damage turns on a timed trail drawn by a repeating task.
 */
package com.example.tracesmp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * One instance is both the listener and the command executor, so every handler and scheduled task
 * shares the maps below; events and BukkitRunnable timers both run on the server thread, so the
 * plain HashMaps are touched from that one thread.
 */
public final class TraceSMP extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Set by loadPlayerData in onEnable; savePlayerData returns early while either of these is
     * still null.
     */
    private File playerDataFile;
    /**
     * YAML map from a UUID string to a color name such as "BLUE"; the color is the only per-player
     * value this class writes to disk.
     */
    private FileConfiguration playerData;

    /**
     * In-memory color for each player, filled on join and changed by the Power Swapper; every
     * power lookup reads this map, not the file.
     */
    private final Map<UUID, String> playerPowers = new HashMap<>();
    /**
     * UUID to the epoch-millisecond time when the Powerlist may next be used; held in memory only,
     * so a restart clears all cooldowns.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * True during the 400-tick window after a player takes damage; the particle task reads it to
     * decide who leaves footprints.
     */
    private final Map<UUID, Boolean> activeTrails = new HashMap<>();
    /**
     * UUID to the lowercase stone type the player applied, such as "aqua"; the presence of a key
     * is what blocks a second stone, and onPlayerDeath removes it. Held in memory only.
     */
    private final Map<UUID, String> playerUpgradeStatus = new HashMap<>();
    private final Random random = new Random();

    /**
     * The ten power names; they match the PowerStoneType constant names and the cases in every
     * color switch here, so a new color needs an entry in each.
     */
    private final List<String> COLORS = Arrays.asList(
            "RED", "BLUE", "BLACK", "WHITE", "GREEN", "YELLOW",
            "PINK", "ORANGE", "AQUA", "PURPLE"
    );

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // onJoin reads playerData without a null check, so the file has to be loaded during
        // enable.
        loadPlayerData();

        // getCommand returns null when the command is not declared in the plugin description; the
        // check skips binding instead of throwing.
        if (getCommand("slowfalling") != null) {
            getCommand("slowfalling").setExecutor(this);
        }

        // Starts the repeating trail task once per enable.
        startParticleTask();
        // Registers the crafting recipe whose result is the same item hasPowerSwapperLore compares
        // against.
        registerPowerSwapperRecipe();
        getLogger().info("TraceSMP enabled!");
    }

    @Override
    public void onDisable() {
        // Flushes colors to disk; upgrades, cooldowns and trail flags exist only in the maps and
        // are not saved.
        savePlayerData();
    }

    // ------------------ Player Join ------------------
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A first-time player gets a random color that is saved at once; a returning player gets
        // the stored color. Either way the passive effect and the Powerlist paper are then
        // refreshed.
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (!playerData.contains(uuid.toString())) {
            // Uniform pick over all ten names; for example nextInt returning 3 gives WHITE.
            String color = COLORS.get(random.nextInt(COLORS.size()));
            playerData.set(uuid.toString(), color);
            // Saved immediately, so the color is on disk even if onDisable never runs.
            savePlayerData();
            playerPowers.put(uuid, color);
            player.sendMessage(ChatColor.GREEN + "Your power is " + getChatColor(color) + color);
        } else {
            String color = playerData.getString(uuid.toString());
            // getString returns null when the key holds no string, and RED is used as the
            // fallback.
            if (color == null) color = "RED";
            playerPowers.put(uuid, color);
            player.sendMessage(ChatColor.GREEN + "Your power is " + getChatColor(color) + color);
        }

        // Both calls read playerPowers, which is filled in either branch above.
        applyPower(player);
        givePowerItem(player);
    }

    // ------------------ Power Item ------------------
    private void givePowerItem(Player player) {
        // Adds a Powerlist paper unless the inventory already holds one. Detection checks only for
        // PAPER whose stripped display name contains "Powerlist", not the color in the name, so a
        // paper named after an older color still counts.
        String color = playerPowers.get(player.getUniqueId());
        if (color == null) return;

        boolean hasItem = false;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.hasItemMeta()) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null && meta.hasDisplayName()) {
                    // Color codes are stripped so the match works whatever color prefix the name
                    // carries.
                    String name = ChatColor.stripColor(meta.getDisplayName());
                    if (item.getType() == Material.PAPER && name.contains("Powerlist")) {
                        hasItem = true;
                        break;
                    }
                }
            }
        }

        if (!hasItem) {
            ItemStack paper = new ItemStack(Material.PAPER);
            ItemMeta meta = paper.getItemMeta();
            if (meta != null) {
                // For example BLUE gives a blue "BLUE Powerlist".
                meta.setDisplayName(getChatColor(color) + color + " Powerlist");
                meta.setLore(Collections.singletonList(ChatColor.GRAY + "Right-click to use your power."));
                paper.setItemMeta(meta);
            }
            player.getInventory().addItem(paper);
        }
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        // Cancels dropping any paper whose stripped display name contains "Powerlist", whatever
        // color it names, and the item stays in the inventory.
        ItemStack item = event.getItemDrop().getItemStack();
        if (item.getType() == Material.PAPER && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
            if (name.contains("Powerlist")) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.GRAY + "You cannot drop your Powerlist.");
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Handles right-clicks with three kinds of item, checked in order: Power Swapper,
        // Powerlist, then a power stone. The first two branches return, so one click triggers at
        // most one action.
        Player player = event.getPlayer();

        // Left-clicks and physical actions such as stepping on plates are ignored.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        if (item == null || !item.hasItemMeta()) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) return;

        String name = ChatColor.stripColor(meta.getDisplayName());

        // ------------------- Power Swapper -------------------
        if (item.getType() == Material.ENCHANTED_GOLDEN_APPLE && name.equalsIgnoreCase("Power Swapper") && hasPowerSwapperLore(meta)) {
            // A swapper must be an enchanted golden apple with this exact name and lore.
            // Cancelling keeps the click from going on to the apple's normal use.
            event.setCancelled(true);

            UUID uuid = player.getUniqueId();
            String current = playerPowers.get(uuid);
            if (current == null) return;

            // The list is copied so the shared COLORS is untouched. Removing the current color
            // leaves nine choices; if the stored name is not one of the ten, nothing is removed
            // and all ten stay possible.
            List<String> powers = new ArrayList<>(COLORS);
            powers.remove(current.toUpperCase());

            // For example, with current RED the list starts at BLUE, and nextInt(9) returning 0
            // picks BLUE.
            String newPower = powers.get(random.nextInt(powers.size()));
            playerPowers.put(uuid, newPower);
            playerData.set(uuid.toString(), newPower);
            savePlayerData();

            // Re-applying strips the old color's passive effect and adds the new one.
            applyPower(player);

            // Consumes one apple from the held stack; an amount of zero empties the slot.
            item.setAmount(item.getAmount() - 1);
            player.sendMessage(ChatColor.GOLD + "Your power has been swapped to " + getChatColor(newPower) + newPower + "!");
            return;
        }

        // ------------------- Powerlist -------------------
        if (item.getType() == Material.PAPER && name.contains("Powerlist")) {
            // Any paper whose name contains "Powerlist" fires the player's current color, whatever
            // color is written on the paper.
            String color = playerPowers.get(player.getUniqueId());
            if (color == null) return;

            long now = System.currentTimeMillis();
            long cooldown = cooldowns.getOrDefault(player.getUniqueId(), 0L);
            // cooldown is an absolute time; for example 2500 ms left prints "2s", because integer
            // division truncates.
            if (cooldown > now) {
                long seconds = (cooldown - now) / 1000;
                player.sendMessage(ChatColor.RED + "Your power is on cooldown for " + seconds + "s.");
                return;
            }

            // usePower sets the cooldown itself, with a length per color.
            usePower(player, color);
            return;
        }

        // ------------------- Level 2 Stone Upgrade -------------------
        if (item.getType() == Material.NETHER_STAR) {
            // getStoneType returns a lowercase type such as "aqua", or null for a nether star
            // without the stone tag; such a star is left to its normal use.
            String stoneType = getStoneType(item);
            if (stoneType == null) return;

            UUID uuid = player.getUniqueId();
            // One stone per life: the key stays until onPlayerDeath removes it, even across a
            // later power swap.
            if (playerUpgradeStatus.containsKey(uuid)) {
                player.sendMessage(ChatColor.RED + "You already used a stone.");
                event.setCancelled(true);
                return;
            }

            String playerColor = playerPowers.get(uuid);
            // The stone must match the current color ignoring case, so "aqua" matches "AQUA". On a
            // mismatch the event is not cancelled.
            if (playerColor == null || !playerColor.equalsIgnoreCase(stoneType)) {
                player.sendMessage(ChatColor.RED + "This stone does not match your power!");
                return;
            }

            // The effect is added before the status is recorded; aquaPower and purplePower read
            // the recorded status to shorten their cooldowns.
            applyLevelTwoUpgrade(player, stoneType);
            playerUpgradeStatus.put(uuid, stoneType);

            // One stone is consumed from the held stack.
            item.setAmount(item.getAmount() - 1);
            player.sendMessage(ChatColor.GREEN + "Your power has been upgraded to LEVEL 2!");
        }
    }

    // ------------------ Powers ------------------
    private void usePower(Player player, String color) {
        // Runs the color's ability, then sets its cooldown in seconds; for example BLACK teleports
        // and blocks reuse for 75 s. AQUA and PURPLE set their own cooldowns inside their methods
        // because the length depends on the upgrade. A name that matches no case does nothing and
        // sets no cooldown.
        switch (color.toUpperCase()) {
            case "RED" -> { lavaToObsidian(player); setCooldown(player, 130); }
            case "BLACK" -> { teleportForward(player); setCooldown(player, 75); }
            case "YELLOW" -> { strikeLightning(player); setCooldown(player, 240); }
            case "PINK" -> { extraHearts(player); setCooldown(player, 360); }
            case "WHITE" -> { shootUp(player); setCooldown(player, 180); }
            case "BLUE" -> { drownOthers(player); setCooldown(player, 420); }
            case "GREEN" -> { resistance(player); setCooldown(player, 420); }
            case "ORANGE" -> { orangePower(player); setCooldown(player, 200); }
            case "AQUA" -> { aquaPower(player); }
            case "PURPLE" -> { purplePower(player); }
        }
    }
    private void setCooldown(Player player, int seconds) {
        // Stores now plus the seconds in milliseconds; the long literal keeps the multiplication
        // in long arithmetic, so 420 gives 420000 ms.
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + (seconds * 1000L));
    }

    /**
     * Every 10 ticks for 300 ticks (30 passes), turns lava inside an 11 by 5 by 11 box around the
     * player's current position into obsidian, which is 605 block checks per pass. The box moves
     * with the player, and the task stops early if the player goes offline or dies.
     */
    private void lavaToObsidian(Player player) {
        final int radius = 5;
        final int duration = 300; // ticks (15s)
        player.sendMessage(ChatColor.DARK_RED + "Nearby lava will harden for 15 seconds!");

        new BukkitRunnable() {
            int ticks = 0;
            public void run() {
                if (ticks >= duration || !player.isOnline() || player.isDead()) { cancel(); return; }
                Location center = player.getLocation();
                World world = player.getWorld();

                for (int x = -radius; x <= radius; x++) {
                    for (int y = -2; y <= 2; y++) {
                        for (int z = -radius; z <= radius; z++) {
                            Location check = center.clone().add(x, y, z);
                            if (world.getBlockAt(check).getType() == Material.LAVA) {
                                world.getBlockAt(check).setType(Material.OBSIDIAN);
                            }
                        }
                    }
                }
                // The step has to equal the 10-tick timer period below, so that duration counts
                // real ticks.
                ticks += 10;
            }
        }.runTaskTimer(this, 0L, 10L);
    }

    /**
     * Moves the player 4 blocks along the full look direction, vertical part included, so looking
     * up lifts them.
     */
    private void teleportForward(Player player) {
        Location loc = player.getLocation();
        Vector direction = loc.getDirection().normalize().multiply(4);
        loc.add(direction);
        player.teleport(loc);
        player.sendMessage(ChatColor.DARK_GRAY + "Teleported!");
    }

    /**
     * Targets the first solid block within 50 blocks along the line of sight and strikes that spot
     * four times. With nothing in range it returns without striking, and usePower sets the 240 s
     * cooldown either way.
     */
    private void strikeLightning(Player player) {
        Block target = player.getTargetBlockExact(50);
        if (target == null) return;
        World world = player.getWorld();
        for (int i = 0; i < 4; i++) world.strikeLightning(target.getLocation());
        player.sendMessage(ChatColor.YELLOW + "You called down lightning!");
    }

    /**
     * HEALTH_BOOST amplifier 2 is level III, which adds 12 health points (six hearts) for 600
     * ticks, or 30 s.
     */
    private void extraHearts(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 600, 2));
        player.sendMessage(ChatColor.LIGHT_PURPLE + "You gained extra hearts!");
    }

    private void shootUp(Player player) {
        // Amplifier 10 is levitation XI for 40 ticks (2 s), a steep rise; ambient true and
        // particles false hide the effect swirl.
        player.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 40, 10, true, false));
        player.sendMessage(ChatColor.WHITE + "You soared into the air!");
    }

    private void drownOthers(Player player) {
        // Only other players in the same world within 10 blocks of the user's feet are hit; each
        // has air emptied and takes 2.0 damage at once.
        for (Player target : player.getWorld().getPlayers()) {
            if (target.equals(player)) continue;
            if (target.getLocation().distance(player.getLocation()) <= 10) {
                target.setRemainingAir(0);
                target.damage(2.0);
                target.sendMessage(ChatColor.BLUE + "You are drowning!");
            }
        }
        player.sendMessage(ChatColor.BLUE + "You drowned nearby players!");
    }

    private void resistance(Player player) {
        // RESISTANCE amplifier 1 is level II, for 600 ticks (30 s).
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 600, 1));
        player.sendMessage(ChatColor.GREEN + "You gained extra resistance!");
    }

    /**
     * Fires three beams on consecutive ticks from the eye position and direction captured at
     * activation, so turning afterwards does not steer them. Each beam walks 40 steps of 0.5
     * blocks (20 blocks), drawing red dust. It stops at the first other player whose feet are
     * within 1.2 blocks of a step; the hit deals 8.0 damage credited to the caster and cancels the
     * whole task, so a target is hit at most once.
     */
    private void orangePower(Player player) {
        player.sendMessage(ChatColor.GOLD + "Orange Power: Laser Shot!");
        World world = player.getWorld();
        Location eye = player.getEyeLocation();
        Vector direction = eye.getDirection().normalize();

        world.playSound(player.getLocation(), Sound.BLOCK_BEACON_AMBIENT, 1f, 1f);

        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // Runs with ticks 0, 1 and 2 fire a beam; the fourth run cancels.
                if (ticks > 2) { cancel(); return; }
                // Each beam restarts at the captured eye location.
                Location loc = eye.clone();
                // i only counts steps: 0 up to 19.5 in steps of 0.5 is 40 steps.
                for (double i = 0; i < 20; i += 0.5) {
                    loc.add(direction.clone().multiply(0.5));
                    world.spawnParticle(Particle.DUST, loc, 1, 0, 0, 0, new Particle.DustOptions(Color.RED, 1.6f));
                    for (Player target : world.getPlayers()) {
                        if (target.equals(player)) continue;
                        if (target.getLocation().distance(loc) <= 1.2) {
                            target.damage(8.0, player);
                            target.sendMessage(ChatColor.RED + "You've been hit by an orange laser!");
                            cancel();
                            return;
                        }
                    }
                }
                ticks++;
            }
        }.runTaskTimer(this, 0L, 1L);
    }

    // ------------------ Aqua Power ------------------
    private void aquaPower(Player player) {
        // Works only while the player is in water; out of water it returns before any cooldown is
        // set, so the Powerlist can be tried again at once.
        if (!player.isInWater()) {
            player.sendMessage(ChatColor.AQUA + "Aqua Power can only be used in water!");
            return;
        }

        // An AQUA stone makes the cooldown 80 s instead of 120 s; the empty default lets players
        // without an upgrade compare false instead of failing on null.
        boolean upgraded = playerUpgradeStatus.getOrDefault(player.getUniqueId(), "").equalsIgnoreCase("AQUA");
        int cooldown = upgraded ? 80 : 120;
        setCooldown(player, cooldown);

        // Adds regeneration II for 300 ticks plus 4.0 health right away, capped at max health, so
        // 18 of 20 becomes 20.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 300, 1, true, false));
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 4.0));
        player.sendMessage(ChatColor.AQUA + "Aqua Power activated!");

        startAquaRing(player);
    }

    /**
     * Every 2 ticks for up to 300 ticks (150 passes), draws a ring of large aqua dust with a
     * 7-block radius around the player. It stops early if the player leaves water, goes offline or
     * dies. Each pass places about 160 angles times 5 heights, roughly 800 points of 4 particles
     * each.
     */
    private void startAquaRing(Player player) {
        final int radius = 7;
        final int duration = 300; // ticks

        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                if (ticks >= duration || !player.isOnline() || player.isDead() || !player.isInWater()) {
                    cancel();
                    return;
                }

                // Centered on the player's position at each pass, so the ring follows them.
                Location center = player.getLocation().clone();
                World world = player.getWorld();
                Particle.DustOptions dust = new Particle.DustOptions(Color.AQUA, 3.5f);

                final double angleStep = Math.PI / 80;
                for (double angle = 0; angle < 2 * Math.PI; angle += angleStep) {
                    double x = radius * Math.cos(angle);
                    double z = radius * Math.sin(angle);
                    for (double y = -1; y <= 1; y += 0.5) {
                        Location loc = center.clone().add(x, y, z);
                        world.spawnParticle(Particle.DUST, loc, 4, 0.15, 0.15, 0.15, dust);
                    }
                }
                // The step has to equal the 2-tick period so duration counts ticks.
                ticks += 2;
            }
        }.runTaskTimer(this, 0L, 2L);
    }

    // ------------------ Purple Power ------------------
    private void purplePower(Player player) {
        // Grants strength III for 2400 ticks (2 minutes), with no precondition. The cooldown is
        // 540 s, or 420 s once a PURPLE stone has been used.
        boolean upgraded = playerUpgradeStatus.getOrDefault(player.getUniqueId(), "").equalsIgnoreCase("PURPLE");
        int cooldown = upgraded ? 420 : 540;
        setCooldown(player, cooldown);

        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 2400, 2, true, false));
        player.sendMessage(ChatColor.DARK_PURPLE + "Purple Power activated! Strength III for 2 minutes!");
    }

    // ------------------ Particles ------------------
    private void startParticleTask() {
        // Every 10 ticks, each online player whose trail flag is on gets a footprint stamped 0.1
        // below their feet, colored by their power. Each footprint is its own task that redraws at
        // that fixed spot, so a moving player leaves a line that fades from the oldest end.
        new BukkitRunnable() {
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // getOrDefault treats players who were never damaged as having the trail off.
                    if (!activeTrails.getOrDefault(p.getUniqueId(), false)) continue;
                    String colorName = playerPowers.get(p.getUniqueId());
                    if (colorName == null) continue;

                    Color color = getColorFromName(colorName);
                    Particle.DustOptions dust = new Particle.DustOptions(color, 1.5f);

                    // Create footprint trail
                    Location loc = p.getLocation().clone();
                    // The clone fixes the footprint where the player stood when it was stamped;
                    // the inner task keeps this spot and not the player's later position.
                    loc.setY(loc.getY() - 0.1);

                    // Keep the footprint visible for a limited number of runs
                    new BukkitRunnable() {
                        int age = 0;
                        public void run() {
                            // 60 runs at 10 ticks each keeps a footprint visible for 600 ticks (30
                            // s).
                            if (age >= 60) {
                                cancel();
                                return;
                            }
                            p.getWorld().spawnParticle(Particle.DUST, loc.getX(), loc.getY(), loc.getZ(),
                                    20, 0.05, 0.15, 0.05, dust);
                            age++;
                        }
                    }.runTaskTimer(TraceSMP.this, 0L, 10L);
                }
            }
        }.runTaskTimer(this, 0L, 10L);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Any damage event for a player turns the trail on and schedules it off 400 ticks (20 s)
        // later. Each hit schedules its own reset, so the reset from an earlier hit turns the flag
        // off while a later hit's window is still running.
        if (!(event.getEntity() instanceof Player player)) return;
        activeTrails.put(player.getUniqueId(), true);
        Bukkit.getScheduler().runTaskLater(this, () -> activeTrails.put(player.getUniqueId(), false), 400L);
    }

    // ------------------ Milk & Respawn ------------------
    @EventHandler
    public void onMilk(PlayerItemConsumeEvent event) {
        // Milk clears all potion effects, the passive one included; applyPower runs 2 ticks later
        // so it follows that clearing.
        if (event.getItem().getType() == Material.MILK_BUCKET) {
            Bukkit.getScheduler().runTaskLater(this, () -> applyPower(event.getPlayer()), 2L);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Deferred to the next tick with runTask so the paper and effects go to the player after
        // the respawn has happened; givePowerItem re-adds the paper only if the inventory lacks
        // one.
        Player player = event.getPlayer();
        Bukkit.getScheduler().runTask(this, () -> {
            givePowerItem(player);
            applyPower(player);
        });
    }

    // ------------------ Apply Power ------------------
    private void applyPower(Player player) {
        // Resets the passive effect for the current color. The ordering matters: strip first, then
        // add the color's effect, then restore an AQUA upgrade.
        String color = playerPowers.get(player.getUniqueId());
        if (color == null) return;

        // Remove previous effects
        for (PotionEffectType type : new PotionEffectType[]{
                PotionEffectType.FIRE_RESISTANCE,
                PotionEffectType.WATER_BREATHING,
                PotionEffectType.INVISIBILITY,
                PotionEffectType.SLOW_FALLING,
                PotionEffectType.HERO_OF_THE_VILLAGE,
                PotionEffectType.SPEED,
                PotionEffectType.REGENERATION,
                PotionEffectType.STRENGTH,
                PotionEffectType.DOLPHINS_GRACE,
                PotionEffectType.RESISTANCE
        }) {
            // Stripping these ten types is what lets a swap replace the old passive. It also
            // removes same-type effects from other sources, such as the GREEN ability's
            // RESISTANCE, the PURPLE ability's STRENGTH and a WHITE player's /slowfalling toggle.
            player.removePotionEffect(type);
        }

        // Apply base power
        switch (color.toUpperCase()) {
            // Integer.MAX_VALUE ticks makes the effect permanent, and particles are hidden;
            // amplifier 1 for GREEN and YELLOW is level II. WHITE has no case and ends with no
            // passive effect.
            case "RED" -> player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0, true, false));
            case "BLUE" -> player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Integer.MAX_VALUE, 0, true, false));
            case "BLACK" -> player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, true, false));
            case "GREEN" -> player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, Integer.MAX_VALUE, 1, true, false));
            case "YELLOW" -> player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1, true, false));
            case "PINK" -> player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 0, true, false));
            case "ORANGE" -> player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, Integer.MAX_VALUE, 0, true, false));
            case "AQUA" -> player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, Integer.MAX_VALUE, 0, true, false)); // Aqua swim speed
            case "PURPLE" -> player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, Integer.MAX_VALUE, 0, true, false));
        }

        // Apply upgrades
        String upgrade = playerUpgradeStatus.get(player.getUniqueId());
        // Only an AQUA upgrade is restored here; effects that applyLevelTwoUpgrade added for other
        // types are not re-added by this method.
        if (upgrade == null) return;

        if (upgrade.equalsIgnoreCase("AQUA")) {
            player.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
            player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, Integer.MAX_VALUE, 1, true, false)); // swim speed II
        }
    }


    // ------------------ White Slowfall Command ------------------
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Toggles permanent slow falling for WHITE players, based on whether any slow falling
        // effect is present. Console senders get no reply. Every path returns true, so Bukkit
        // never shows the usage message. applyPower strips the effect, so respawn, milk or a swap
        // turns the toggle off.
        if (!(sender instanceof Player player)) return true;

        String color = playerPowers.get(player.getUniqueId());
        if (color != null && color.equalsIgnoreCase("WHITE")) {
            if (player.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                player.removePotionEffect(PotionEffectType.SLOW_FALLING);
                player.sendMessage(ChatColor.GRAY + "Slow Falling Disabled");
            } else {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, Integer.MAX_VALUE, 0, true, false));
                player.sendMessage(ChatColor.GRAY + "Slow Falling Enabled");
            }
            return true;
        }

        player.sendMessage(ChatColor.RED + "You don't have the White power.");
        return true;
    }

    // ------------------ Player Data ------------------
    private void loadPlayerData() {
        // On first run, creates the plugin folder and an empty playerdata.yml. A failed create is
        // only logged, and loading still goes ahead.
        playerDataFile = new File(getDataFolder(), "playerdata.yml");
        if (!playerDataFile.exists()) {
            playerDataFile.getParentFile().mkdirs();
            try { playerDataFile.createNewFile(); } catch (IOException e) { getLogger().warning("Could not create playerdata.yml"); }
        }
        playerData = YamlConfiguration.loadConfiguration(playerDataFile);
    }

    private void savePlayerData() {
        // Returns quietly if called before loadPlayerData. A failed write is only logged, so the
        // change exists in memory but not on disk.
        if (playerData == null || playerDataFile == null) return;
        try { playerData.save(playerDataFile); } catch (IOException e) { getLogger().warning("Could not save playerdata.yml"); }
    }

    // ------------------ Helpers ------------------
    private Color getColorFromName(String name) {
        // Trail dust colors: GREEN maps to LIME and PINK to FUCHSIA, and any other name falls back
        // to WHITE.
        return switch (name.toUpperCase()) {
            case "RED" -> Color.RED;
            case "BLUE" -> Color.BLUE;
            case "BLACK" -> Color.BLACK;
            case "WHITE" -> Color.WHITE;
            case "GREEN" -> Color.LIME;
            case "YELLOW" -> Color.YELLOW;
            case "PINK" -> Color.FUCHSIA;
            case "ORANGE" -> Color.ORANGE;
            case "AQUA" -> Color.AQUA;
            case "PURPLE" -> Color.PURPLE;
            default -> Color.WHITE;
        };
    }

    private String getChatColor(String name) {
        // Chat prefix for a color name, ignoring case: ORANGE uses GOLD, PINK uses LIGHT_PURPLE,
        // and unknown names fall back to GRAY. toUpperCase throws on null, so callers pass a known
        // color.
        return switch (name.toUpperCase()) {
            case "RED" -> ChatColor.RED.toString();
            case "BLUE" -> ChatColor.BLUE.toString();
            case "BLACK" -> ChatColor.BLACK.toString();
            case "WHITE" -> ChatColor.WHITE.toString();
            case "GREEN" -> ChatColor.GREEN.toString();
            case "YELLOW" -> ChatColor.YELLOW.toString();
            case "PINK" -> ChatColor.LIGHT_PURPLE.toString();
            case "ORANGE" -> ChatColor.GOLD.toString();
            case "AQUA" -> ChatColor.AQUA.toString();
            case "PURPLE" -> ChatColor.DARK_PURPLE.toString();
            default -> ChatColor.GRAY.toString();
        };
    }

    // ------------------ Stone Types ------------------
    public enum PowerStoneType {
        /**
         * Each constant carries its stone's display text and name color. The constant name is the
         * stable ID used by createStone's tag, getStoneType's lookup and valueOf in onPlayerDeath,
         * so lookups never depend on declaration order.
         */
        GREEN("Green Stone", ChatColor.GREEN),
        BLACK("Black Stone", ChatColor.DARK_GRAY),
        WHITE("White Stone", ChatColor.WHITE),
        RED("Red Stone", ChatColor.RED),
        BLUE("Blue Stone", ChatColor.BLUE),
        YELLOW("Yellow Stone", ChatColor.YELLOW),
        PINK("Pink Stone", ChatColor.LIGHT_PURPLE),
        ORANGE("Orange Stone", ChatColor.GOLD),
        AQUA("Aqua Stone", ChatColor.AQUA),
        PURPLE("Purple Stone", ChatColor.DARK_PURPLE);

        public final String displayName;
        public final ChatColor color;

        PowerStoneType(String displayName, ChatColor color) {
            this.displayName = displayName;
            this.color = color;
        }
    }

    // ------------------ Create Stone ------------------
    public ItemStack createStone(PowerStoneType type) {
        // The stone's identity is the persistent tag and not its display name, so renaming the
        // item leaves getStoneType's result unchanged.
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(type.color + type.displayName);
            // The value stored under the power_stone key is the machine ID that getStoneType checks;
            // the display name is for players only. For example AQUA gives "POWERSTONE_AQUA".
            meta.getPersistentDataContainer().set(new NamespacedKey(this, "power_stone"),
                    PersistentDataType.STRING, "POWERSTONE_" + type.name().toUpperCase());
            // Hides the attribute lines from the tooltip.
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    // ------------------ Death Event ------------------
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // An upgraded player who dies drops a fresh stone of the upgrade type and loses the
        // upgrade, so the stone can be used again by a player of that color.
        Player player = event.getEntity();
        UUID uuid = player.getUniqueId();

        if (!playerUpgradeStatus.containsKey(uuid)) return;

        String typeString = playerUpgradeStatus.get(uuid);

        try {
            // The stored value is lowercase, such as "aqua", so it is upper-cased to match AQUA.
            // An unknown name throws, the drop is skipped, and the upgrade is still cleared below.
            PowerStoneType type = PowerStoneType.valueOf(typeString.toUpperCase());
            event.getDrops().add(createStone(type));
        } catch (Exception ignored) {}

        playerUpgradeStatus.remove(uuid);
        player.sendMessage(ChatColor.RED + "You died and lost your upgrade!");
    }

    // ------------------ Random Drops ------------------
    @EventHandler
    public void onMobDeath(EntityDeathEvent event) {
        // Only kills credited to a player can drop stones. Each listed mob type has one stone and
        // a fixed chance; any other type returns early.
        LivingEntity entity = event.getEntity();
        Player killer = entity.getKiller();
        if (killer == null) return;

        PowerStoneType drop = null;
        double chance = 0.0;

        switch (entity.getType()) {
            case ZOMBIE -> { drop = PowerStoneType.GREEN; chance = 0.01; }
            case SPIDER -> { drop = PowerStoneType.BLACK; chance = 0.01; }
            case SKELETON -> { drop = PowerStoneType.WHITE; chance = 0.01; }
            case BLAZE -> { drop = PowerStoneType.RED; chance = 0.02; }
            case DROWNED -> { drop = PowerStoneType.BLUE; chance = 0.02; }
            case PIGLIN -> { drop = PowerStoneType.YELLOW; chance = 0.02; }
            case WITCH -> { drop = PowerStoneType.PINK; chance = 0.04; }
            case GUARDIAN -> { drop = PowerStoneType.ORANGE; chance = 0.03; }
            case WITHER -> { drop = PowerStoneType.PURPLE; chance = 0.10; }
            case NAUTILUS -> { drop = PowerStoneType.AQUA; chance = 0.05; }
        }

        if (drop == null) return;

        // Math.random() lies in [0, 1), so a chance of 0.05, as for NAUTILUS, succeeds on about
        // one roll in twenty.
        if (Math.random() < chance) {
            event.getDrops().add(createStone(drop));
        }
    }

    // ------------------ Stone Type Detection ------------------
    private String getStoneType(ItemStack item) {
        // Reads the power_stone tag and maps "POWERSTONE_AQUA" to "aqua". Returns null for an item
        // with no meta, no tag, another prefix or an unknown suffix. The suffix match is
        // case-sensitive, so a lowercase suffix is rejected.
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        String id = meta.getPersistentDataContainer().get(new NamespacedKey(this, "power_stone"), PersistentDataType.STRING);
        String prefix = "POWERSTONE_";
        if (id == null || !id.startsWith(prefix)) return null;

        String typeName = id.substring(prefix.length());
        for (PowerStoneType type : PowerStoneType.values()) {
            if (type.name().equals(typeName)) return type.name().toLowerCase();
        }

        return null;
    }

    /**
     * Builds a fresh swapper and requires the lore lists to be equal, color codes and line order
     * included, so an apple only renamed to Power Swapper fails.
     */
    private boolean hasPowerSwapperLore(ItemMeta meta) {
        ItemMeta expected = createPowerSwapper().getItemMeta();
        if (expected == null || !meta.hasLore()) return false;
        List<String> lore = meta.getLore();
        return lore != null && lore.equals(expected.getLore());
    }

    // ------------------ Apply Level 2 Upgrade ------------------
    private void applyLevelTwoUpgrade(Player player, String stoneType) {
        // Adds a permanent effect for the stone type, matched in lowercase as getStoneType returns
        // it. Some types add an effect other than their passive, such as SPEED II for black and
        // INVISIBILITY III for yellow. Purple adds nothing because its upgrade only shortens
        // purplePower's cooldown. The default branch runs only for a name outside the ten.
        switch (stoneType.toLowerCase()) {
            case "red" -> player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, Integer.MAX_VALUE, 1, false, false));
            case "blue" -> player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Integer.MAX_VALUE, 1, false, false));
            case "black" -> player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1, false, false));
            case "white" -> player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, Integer.MAX_VALUE, 1, false, false));
            case "yellow" -> player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 2, false, false));
            case "pink" -> player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 1, false, false));
            case "green" -> player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, Integer.MAX_VALUE, 2, false, false));
            case "orange" -> player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, Integer.MAX_VALUE, 1, false, false));
            case "aqua" -> {player.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
                player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, Integer.MAX_VALUE, 1, true, false));}// stronger aqua
            case "purple" -> {}
            default -> player.sendMessage(ChatColor.YELLOW + "Your base power has been increased by one level!");
        }
    }

    // ------------------ Power Swapper ------------------
    private ItemStack createPowerSwapper() {
        // Each call builds a new apple with the same name and lore. The recipe result and the lore
        // check both use this method, so changing the text here changes what counts as a swapper.
        ItemStack item = new ItemStack(Material.ENCHANTED_GOLDEN_APPLE);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "Power Swapper");
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Right-click to swap your power",
                    ChatColor.RED + "One-time use"
            ));
            item.setItemMeta(meta);
        }

        return item;
    }

    private void registerPowerSwapperRecipe() {
        ItemStack result = createPowerSwapper();

        NamespacedKey key = new NamespacedKey(this, "power_swapper");

        ShapedRecipe recipe = new ShapedRecipe(key, result);
        // Rows read honey, diamond block, gold block / diamond block, nether star, diamond block /
        // gold block, diamond block, honey.
        recipe.shape("HDG", "DND", "GDH");

        recipe.setIngredient('H', Material.HONEY_BOTTLE);
        recipe.setIngredient('D', Material.DIAMOND_BLOCK);
        recipe.setIngredient('G', Material.GOLD_BLOCK);
        recipe.setIngredient('N', Material.NETHER_STAR);

        Bukkit.addRecipe(recipe);
    }

}
