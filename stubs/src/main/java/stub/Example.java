// Server stand-in: the example start. It does a server's part: starts the stand-in server in
// target/server, loads TraceSMP, lets players use their powers, then disables it.
package stub;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Each named player joins, right-clicks its first paper stack twice and sends a command; the first
 * then crafts and right-clicks a swapper before forty ticks and shutdown.
 */
public final class Example {

    private Example() {}

    public static void main(String[] args) throws Exception {
        String[] names = args.length > 0 ? args : new String[]{"Steve", "Alex"};
        File folder = new File("target/server");
        StubServer server = new StubServer(folder);
        server.echo = true;
        server.load();

        StubPlayer first = null;
        for (String name : names) {
            System.out.println("== " + name + " joins, right-clicks the Powerlist twice and types /slowfalling");
            StubPlayer player = server.join(name);
            if (first == null) first = player;
            ItemStack powerlist = player.getInventory().stacksOf(Material.PAPER).get(0);
            player.rightClick(powerlist);
            player.rightClick(powerlist);
            player.chat("/slowfalling");
        }

        System.out.println("== " + names[0] + " crafts a Power Swapper and right-clicks it");
        ItemStack swapper = server.craft(
                Material.HONEY_BOTTLE, Material.DIAMOND_BLOCK, Material.GOLD_BLOCK,
                Material.DIAMOND_BLOCK, Material.NETHER_STAR, Material.DIAMOND_BLOCK,
                Material.GOLD_BLOCK, Material.DIAMOND_BLOCK, Material.HONEY_BOTTLE);
        first.getInventory().addItem(swapper);
        first.rightClick(swapper);

        server.tick(40);
        server.disable();
        System.out.println("== plugins/TraceSMP/playerdata.yml");
        System.out.print(Files.readString(new File(folder, "plugins/TraceSMP/playerdata.yml").toPath()));
    }
}
