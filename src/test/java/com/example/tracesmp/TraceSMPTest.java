/*
 * Drives the TraceSMP plugin end to end against a stub server rooted in a per-test temporary
 * folder, checking chat messages, potion effects, inventories, block types, world strikes and
 * particle counts. Most tests call start first, which seeds playerdata.yml with stored colours and
 * only then loads the plugin, so the plugin sees those colours from its first load. Tests then
 * join named players, right-click items, advance ticks and assert the results. Messages are
 * compared with colour codes stripped, and the saved file is checked as raw text for a "uuid:
 * COLOUR" line.
 */
package com.example.tracesmp;

import static org.bukkit.Material.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.StubPlayer;
import stub.StubServer;

class TraceSMPTest {

    /**
     * JUnit hands each test a fresh empty directory, so no stored colours or data files carry over
     * between tests.
     */
    @TempDir
    File folder;
    private StubServer server;
    private TraceSMP plugin;

    // ---- Start: lines "Name: COLOUR" are stored under the player's UUID before loading ----
    private void start(String... stored) throws Exception {
        StringBuilder yml = new StringBuilder();
        for (String line : stored) {
            String name = line.substring(0, line.indexOf(':'));
            // For "Blue: BLUE" the name is Blue and the rest, ": BLUE", follows the UUID, giving
            // "<uuid of Blue>: BLUE"; "Blank:" leaves an empty value.
            yml.append(StubPlayer.uuid(name)).append(line.substring(name.length())).append('\n');
        }
        // The temp folder starts empty, so the plugin folder must be made before writing, and the
        // file must be written before load for the plugin to read it.
        dataFile().getParentFile().mkdirs();
        Files.writeString(dataFile().toPath(), yml);
        server = new StubServer(folder);
        plugin = (TraceSMP) server.load();
    }

    private File dataFile() {
        return new File(folder, "plugins/TraceSMP/playerdata.yml");
    }

    private boolean stored(String name, String colour) throws Exception {
        // The trailing newline keeps a colour from matching only the start of a longer stored
        // value.
        return Files.readString(dataFile().toPath()).contains(StubPlayer.uuid(name) + ": " + colour + "\n");
    }

    private StubPlayer at(String name, double x, double z, float pitch) {
        StubPlayer player = server.join(name);
        // Feet at y 64 with yaw 0, so by the Location stub the player looks along +z and a
        // positive pitch tilts the view down.
        player.teleport(new Location(server.world, x, 64, z, 0, pitch));
        return player;
    }

    private static String last(StubPlayer player) {
        // Throws an index error if the player has received no message yet.
        return ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
    }

    private static void use(StubPlayer player) {
        // Right-clicks the first paper stack, which in these tests is the Powerlist handed out on
        // join.
        player.rightClick(player.getInventory().stacksOf(PAPER).get(0));
    }

    private ItemStack craftSwapper() {
        // The enable test checks this result is named Power Swapper, and the swapper test relies
        // on it being the real item.
        return server.craft(HONEY_BOTTLE, DIAMOND_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, NETHER_STAR,
                DIAMOND_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, HONEY_BOTTLE);
    }

    // ---- Enable and disable ----
    @Test
    void enableBindsTheCommandAndRecipeAndPowersAreStored() throws Exception {
        server = new StubServer(folder);
        plugin = (TraceSMP) server.load();
        assertSame(plugin, plugin.getCommand("slowfalling").getExecutor());
        assertEquals("Power Swapper", ChatColor.stripColor(craftSwapper().getItemMeta().getDisplayName()));
        // No start here, so the plugin must create the data file itself.
        assertTrue(dataFile().exists());
        StubPlayer steve = server.join("Steve");
        server.disable();
        // The colour is read back from the join message and must be in the file once the plugin is
        // disabled.
        assertTrue(stored("Steve", last(steve).substring("Your power is ".length())));
    }

    // ---- Join ----
    @Test
    void joinGivesANewColourOrTheStoredOne() throws Exception {
        // Steve has no entry and gets a new colour, Blue has a stored one, and Blank has an empty
        // value, which the test expects to come out as RED.
        start("Blue: BLUE", "Blank:");
        StubPlayer steve = server.join("Steve");
        String colour = last(steve).substring("Your power is ".length());
        // Checked without disabling, so the new colour is expected to be written at join.
        assertTrue(stored("Steve", colour));
        assertEquals(colour + " Powerlist",
                ChatColor.stripColor(steve.getInventory().stacksOf(PAPER).get(0).getItemMeta().getDisplayName()));

        StubPlayer blue = server.join("Blue");
        // A second join must not hand out a second Powerlist; only one paper is expected below.
        server.join("Blue");
        assertEquals("Your power is BLUE", last(blue));
        assertTrue(blue.hasPotionEffect(WATER_BREATHING));
        assertEquals(1, blue.getInventory().stacksOf(PAPER).size());

        StubPlayer blank = server.join("Blank");
        assertEquals("Your power is RED", last(blank));
        assertTrue(blank.hasPotionEffect(FIRE_RESISTANCE));
    }

    // ---- Drop ----
    @Test
    void powerlistCannotBeDroppedButAnotherPaperCan() throws Exception {
        start();
        StubPlayer steve = server.join("Steve");
        // The Powerlist drop is refused with a message, while a paper renamed Notes drops, leaving
        // the Powerlist as the only paper.
        assertFalse(steve.drop(steve.getInventory().stacksOf(PAPER).get(0)));
        assertEquals("You cannot drop your Powerlist.", last(steve));
        ItemStack notes = new ItemStack(PAPER);
        ItemMeta meta = notes.getItemMeta();
        meta.setDisplayName("Notes");
        notes.setItemMeta(meta);
        steve.getInventory().addItem(notes);
        assertTrue(steve.drop(notes));
        assertEquals(1, steve.getInventory().stacksOf(PAPER).size());
    }

    // ---- Powers ----
    @Test
    void redHardensLavaBlackTeleportsYellowStrikesTheLookedAtBlock() throws Exception {
        start("Red: RED", "Black: BLACK", "Yellow: YELLOW");
        use(server.join("Red"));
        server.tick(1);
        Block lava = server.world.getBlockAt(new Location(server.world, 3, 63, -2));
        // Lava appears only after the power was used, so its turning to obsidian within ten ticks
        // shows the power keeps acting on later ticks.
        lava.setType(LAVA);
        server.tick(10);
        assertEquals(OBSIDIAN, lava.getType());

        StubPlayer black = server.join("Black");
        use(black);
        assertEquals(4, black.getLocation().getZ(), 1e-9);

        server.world.getBlockAt(new Location(server.world, 0, 65, 6)).setType(DIAMOND_BLOCK);
        use(server.join("Yellow"));
        // Four strikes in total, the last at z 6, the diamond block placed for the Yellow player
        // to target.
        assertEquals(4, server.world.strikes.size());
        assertEquals(6, server.world.strikes.get(3).getZ());
    }

    @Test
    void pinkWhiteGreenAndPurpleGiveTheirEffects() throws Exception {
        start("Pink: PINK", "White: WHITE", "Green: GREEN", "Purple: PURPLE");
        Map<String, PotionEffectType> effects = Map.of(
                "Pink", HEALTH_BOOST, "White", LEVITATION, "Green", RESISTANCE, "Purple", STRENGTH);
        effects.forEach((name, effect) -> {
            StubPlayer player = server.join(name);
            use(player);
            // The player's name is the failure message, telling which colour lost its effect.
            assertTrue(player.hasPotionEffect(effect), name);
        });
    }

    @Test
    void blueHurtsPlayersWithinTenBlocksAndOrangeTheFirstOnItsBeam() throws Exception {
        start("Blue: BLUE", "Orange: ORANGE");
        // Near stands exactly 10 blocks from Blue and Far 10.5, so the ten-block reach is
        // inclusive; all three stand at x 100, far from the Orange beam at x 0.
        StubPlayer near = at("Near", 100, 10, 0);
        StubPlayer far = at("Far", 100, 10.5, 0);
        use(at("Blue", 100, 0, 0));
        assertEquals(18, near.getHealth());
        assertEquals(0, near.getRemainingAir());
        assertEquals(20, far.getHealth());
        assertEquals(300, far.getRemainingAir());

        StubPlayer target = at("Target", 0, 5, 0);
        // tan(pitch) is 1.62 / 5, so a beam from an eye 1.62 above the feet drops 1.62 over 5
        // blocks and meets Target's feet at z 5; three ticks later Target is down from 20 to 12.
        use(at("Orange", 0, 0, (float) Math.toDegrees(Math.atan2(1.62, 5))));
        server.tick(3);
        assertEquals(12, target.getHealth());
    }

    @Test
    void aquaHealsOnlyInWaterAndASecondUseWaitsForTheCooldown() throws Exception {
        start("Aqua: AQUA");
        StubPlayer aqua = server.join("Aqua");
        use(aqua);
        assertEquals("Aqua Power can only be used in water!", last(aqua));
        aqua.setInWater(true);
        aqua.setHealth(10);
        // Health goes from 10 to 14 with regeneration added, and the next use falls inside the
        // cooldown.
        use(aqua);
        assertEquals(14, aqua.getHealth());
        assertTrue(aqua.hasPotionEffect(REGENERATION));
        use(aqua);
        assertTrue(last(aqua).startsWith("Your power is on cooldown for "));
    }

    // ---- Power Swapper ----
    @Test
    void powerSwapperGivesAnotherSavedColourAndAFakeOneDoesNothing() throws Exception {
        start("Steve: RED");
        StubPlayer steve = server.join("Steve");
        ItemStack fake = new ItemStack(ENCHANTED_GOLDEN_APPLE);
        ItemMeta meta = fake.getItemMeta();
        meta.setDisplayName("Power Swapper");
        fake.setItemMeta(meta);
        // An enchanted golden apple named Power Swapper is not consumed, so the name alone is not
        // enough.
        steve.rightClick(fake);
        assertEquals(1, fake.getAmount());

        ItemStack swapper = craftSwapper();
        steve.rightClick(swapper);
        assertEquals(0, swapper.getAmount());
        // Pulls the colour word out of the swap message; it must differ from RED and be stored.
        String colour = last(steve).replaceAll("Your power has been swapped to (\\w+)!", "$1");
        assertNotEquals("RED", colour);
        assertTrue(stored("Steve", colour));
    }

    // ---- Power stones ----
    @Test
    void killsDropTheMobsStoneByChanceAndKillerlessMobsDropNone() throws Exception {
        start("Steve: PURPLE");
        StubPlayer steve = server.join("Steve");
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            drops.addAll(server.killMob(EntityType.WITHER, steve));
            // A Wither with no killer must drop nothing on any of the 500 rounds.
            assertTrue(server.killMob(EntityType.WITHER, null).isEmpty());
        }
        // Accepts 21 to 89 stones out of 500, 4.2% to 17.8%, wide enough for random drops to pass;
        // the first stone must then upgrade this PURPLE player.
        assertTrue(drops.size() > 20 && drops.size() < 90, drops.size() + " stones");
        steve.rightClick(drops.get(0));
        assertEquals("Your power has been upgraded to LEVEL 2!", last(steve));
    }

    @Test
    void ownStoneUpgradesOnceAndAnotherColoursStoneDoesNotMatch() throws Exception {
        start("Red: RED", "Blue: BLUE");
        StubPlayer red = server.join("Red");
        ItemStack stone = plugin.createStone(TraceSMP.PowerStoneType.RED);
        red.rightClick(stone);
        assertEquals("Your power has been upgraded to LEVEL 2!", last(red));
        // Level 2 shows as amplifier 1 on Strength, and the stone stack is used up.
        assertEquals(1, red.getPotionEffect(STRENGTH).getAmplifier());
        assertEquals(0, stone.getAmount());
        red.rightClick(plugin.createStone(TraceSMP.PowerStoneType.RED));
        assertEquals("You already used a stone.", last(red));

        StubPlayer blue = server.join("Blue");
        blue.rightClick(plugin.createStone(TraceSMP.PowerStoneType.RED));
        assertEquals("This stone does not match your power!", last(blue));
    }

    @Test
    void deathDropsTheStoneAndTakesTheUpgrade() throws Exception {
        start("Red: RED");
        StubPlayer red = server.join("Red");
        red.rightClick(plugin.createStone(TraceSMP.PowerStoneType.RED));
        // The dropped stone comes back as a nether star among the returned drops.
        List<ItemStack> drops = red.die();
        assertEquals("You died and lost your upgrade!", last(red));
        red.respawn();
        // After respawn the dropped stone upgrades again, so death is expected to clear the
        // used-stone state.
        red.rightClick(drops.stream().filter(item -> item.getType() == NETHER_STAR).findFirst().get());
        assertEquals("Your power has been upgraded to LEVEL 2!", last(red));
    }

    // ---- Trail, milk and respawn ----
    @Test
    void damageShowsAFootprintTrailUntilItRunsOut() throws Exception {
        start();
        StubPlayer steve = server.join("Steve");
        server.tick(20);
        // No damage yet, so the first 20 ticks give no particles.
        assertEquals(0, server.world.particles);
        steve.damage(1);
        server.tick(20);
        assertTrue(server.world.particles > 0);
        server.tick(1000);
        int particles = server.world.particles;
        // Once 1000 more ticks pass, the count must stop growing over the next 100, so the trail
        // ends.
        server.tick(100);
        assertEquals(particles, server.world.particles);
    }

    @Test
    void passiveEffectComesBackAfterMilkAndRespawn() throws Exception {
        start("Red: RED");
        StubPlayer red = server.join("Red");
        red.consume(new ItemStack(MILK_BUCKET));
        // One tick after the milk the passive is gone, and one tick later it is back.
        server.tick(1);
        assertFalse(red.hasPotionEffect(FIRE_RESISTANCE));
        server.tick(1);
        assertTrue(red.hasPotionEffect(FIRE_RESISTANCE));
        red.die();
        red.respawn();
        server.tick(1);
        assertTrue(red.hasPotionEffect(FIRE_RESISTANCE));
        // Respawn must neither lose nor duplicate the Powerlist.
        assertEquals(1, red.getInventory().stacksOf(PAPER).size());
    }

    // ---- /slowfalling ----
    @Test
    void slowfallingTogglesForWhiteOnly() throws Exception {
        start("White: WHITE", "Red: RED");
        StubPlayer white = server.join("White");
        white.chat("/slowfalling");
        assertTrue(white.hasPotionEffect(SLOW_FALLING));
        white.chat("/slowfalling");
        assertFalse(white.hasPotionEffect(SLOW_FALLING));
        StubPlayer red = server.join("Red");
        red.chat("/slowfalling");
        assertEquals("You don't have the White power.", last(red));
        // The console is not a player and must get no reply at all.
        server.dispatch(server.console, "/slowfalling");
        assertTrue(server.consoleMessages.isEmpty());
    }
}
