/*
 * One test for each job of the plugin, run in the stand-in server through the player's actions.
 */
package com.obvetor.backpacksplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every test starts its own ServerHarness in the temporary folder, so config.yml and lang.yml
 * begin from the plugin's defaults. Actions passed to one run call play in order, and run returns
 * only what those actions printed.
 */
class BackpackJobsTest {
    /**
     * JUnit gives each test method a new empty folder here, so files written by one test never
     * reach another.
     */
    @TempDir
    File dir;

    @Test
    void enableWritesDefaultsAndRegistersTheCommandAndDisableLogs() throws Exception {
        // Building the harness enables the plugin, which writes config.yml and lang.yml before the
        // assertions read them.
        ServerHarness bp = new ServerHarness(dir);
        assertTrue(bp.output().contains("[BackpacksPlus 1.0] BackPacks+ Loaded"));
        assertTrue(ServerHarness.read(dir, "config.yml").contains("small_size: 18"));
        assertTrue(ServerHarness.read(dir, "config.yml").contains("extra_large_size_recipe: EMERALD:LEATHER:EMERALD"));
        assertTrue(ServerHarness.read(dir, "lang.yml").contains("update_available_msg"));
        // Both the full command name and the bpp alias must reach the plugin, since an
        // unregistered command would print Unknown command.
        assertFalse(bp.run("/backpacksplus permission", "/bpp help").contains("Unknown command"));
        // endsWith makes the unload line the last thing printed when the server stops.
        assertTrue(bp.stop().endsWith("[BackpacksPlus 1.0] BackPacks+ Unloaded\n"));
    }

    @Test
    void createGivesABackpackOfEachSize() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // Each row holds the create argument, the word expected in the display name, the slot
        // count and the lore description.
        String[][] sizes = {{"small", "SMALL", "18", "A Small BackPack"}, {"medium", "MEDIUM", "27", "A Medium BackPack"},
            {"large", "LARGE", "36", "A Large BackPack"}, {"extra_large", "EXTRA LARGE", "54", "An Extra Large BackPack"}};
        for (int i = 0; i < sizes.length; i++) {
            // Each created backpack fills the next slot, 0 to 3, so holding slot i picks the one
            // just made before opening it.
            String out = bp.run("/bpp create " + sizes[i][0], "hold " + i, "rightclick air");
            // The message spells Ctreated and names the size with its underscore removed, so
            // extra_large reads extralarge.
            assertTrue(out.contains("[chat] [BP+][✔] Ctreated x1 [" + sizes[i][0].replace("_", "") + "] backpack!"), out);
            assertTrue(bp.slot(i).getItemMeta().getDisplayName().contains(sizes[i][1]));
            assertTrue(bp.slot(i).getItemMeta().getLore().get(1).endsWith(sizes[i][3]));
            assertEquals(Integer.parseInt(sizes[i][2]), bp.openSize());
        }
    }

    @Test
    void createRefusesUnknownSizesFullInventoriesAndMissingPermission() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // After an unknown size, right-clicking the held slot must still open an 18-slot view, the
        // small backpack's size.
        bp.run("/bpp create huge", "rightclick air");
        assertEquals(18, bp.openSize());
        bp.run("close", "perm backpacksplus.create false");
        // Without backpacksplus.create the command prints nothing and puts no backpack in slot 1.
        assertEquals("", bp.run("/bpp create small"));
        assertNull(bp.slot(1));
        // 2240 stone is 35 stacks of 64, which fills slots 1 to 35 around the backpack in slot 0
        // and leaves no room for another.
        bp.run("perm backpacksplus.create true", "give STONE 2240");
        assertTrue(bp.run("/bpp create small").contains("[chat] [BP+][✖] Inventory Full!"));
        // The last slot still holds stone, so the refused create replaced nothing.
        assertEquals(Material.STONE, bp.slot(35).getType());
    }

    @Test
    void helpAndPermissionShowWhatIsAllowedAndReloadReadsTheConfig() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // The reload permission is off first, so help must leave out the reload line while listing
        // the others.
        String help = bp.run("perm backpacksplus.reload false", "/bpp help");
        assertTrue(help.contains("/bpp create <backPack>") && help.contains("/bpp permission"));
        assertFalse(help.contains("/bpp reload"));
        assertTrue(bp.run("/bpp permission").contains("[backpacksplus.use.extralarge]:"));
        // Permission and reload are both off now, so neither command prints anything.
        assertEquals("", bp.run("perm backpacksplus.permission false", "/bpp permission", "/bpp reload"));
        // Changing the small lore text on disk shows that reload reads config.yml again: the next
        // small backpack carries Roomy.
        ServerHarness.edit(dir, "config.yml", "A Small BackPack", "Roomy");
        assertTrue(bp.run("perm backpacksplus.reload true", "/bpp reload").contains("Configuration reloaded!"));
        bp.run("/bpp create small");
        assertTrue(bp.slot(0).getItemMeta().getLore().get(1).endsWith("Roomy"));
    }

    @Test
    void rightClickOpensABackpackOnlyWithItsPermission() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // Opening plays the chest-open sound and shows a view whose title contains BACKPACK.
        assertTrue(bp.run("/bpp create small", "rightclick air").contains("[sound] BLOCK_CHEST_OPEN"));
        assertTrue(bp.player().getOpenInventory().getTitle().contains("BACKPACK"));
        // Right-clicking a block with the backpack held opens it instead of placing the head item
        // as a block, so 18 slots show again.
        String out = bp.run("close", "rightclick STONE");
        assertFalse(out.contains("placed"));
        assertEquals(18, bp.openSize());
        bp.run("close");
        // A left click on a block neither prints nor opens anything.
        assertEquals("", bp.run("leftclick STONE"));
        assertNull(bp.player().getOpenInventory());
        // Without backpacksplus.use.small the same right click gives the refusal line and leaves
        // no view open.
        out = bp.run("perm backpacksplus.use.small false", "rightclick air");
        assertTrue(out.contains("[chat] [BP+][¡] You don't have permission to open the Backpack!"));
        assertNull(bp.player().getOpenInventory());
    }

    @Test
    void closingKeepsTheContentsInTheItem() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // In the 18-slot view raw slot 46 is hotbar slot 1 (18 top slots, 27 main slots, then
        // hotbar slot 0 at 45), where the diamonds sit; the next click puts them into the backpack
        // before it closes.
        String out = bp.run("/bpp create small", "give DIAMOND 5", "rightclick air", "click 46", "click 3", "close");
        assertTrue(out.contains("[sound] BLOCK_CHEST_CLOSE"));
        // The diamonds left the player's slot 1, and reopening shows they were saved into the
        // item.
        assertNull(bp.slot(1));
        bp.run("rightclick air");
        ItemStack kept = bp.player().getOpenInventory().getTopInventory().getItem(0);
        assertEquals(Material.DIAMOND, kept.getType());
        assertEquals(5, kept.getAmount());
    }

    @Test
    void sneakClicksUnloadIntoAndLoadFromAChest() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // The chest's 27-slot inventory is changed directly below to set up each case.
        Inventory chest = bp.server.getContainer(Material.CHEST).getInventory();
        // With sneaking on, a right click on a chest unloads the backpack into it and a left click
        // loads from it.
        bp.run("/bpp create small", "give DIAMOND 5", "rightclick air", "click 46", "click 0", "close", "sneak true");
        assertTrue(bp.run("rightclick CHEST").contains("[chat] [BP+][¡] 5 items added to the chest"));
        assertEquals(5, chest.getItem(0).getAmount());
        // Moving the diamonds to chest slot 1 shows that loading takes from a slot other than the
        // first.
        chest.setItem(1, chest.getItem(0));
        chest.setItem(0, null);
        assertTrue(bp.run("leftclick CHEST").contains("[chat] [BP+][¡] 5 items added to the Backpack"));
        assertNull(chest.getItem(1));
        // All 27 chest slots get full stone stacks while the backpack holds the 5 diamonds in one
        // slot.
        for (int i = 0; i < 27; i++) {
            chest.setItem(i, new ItemStack(Material.STONE, 64));
        }
        assertTrue(bp.run("rightclick CHEST").contains("[chat] [BP+][✖] Chest Full!"));
        // The 18-slot backpack has 17 free slots, so 17 stacks of 64, 1088 items, move and the
        // chest keeps the other 10 stacks.
        assertTrue(bp.run("leftclick CHEST").contains("[chat] [BP+][¡] 1088 items added to the Backpack"));
        assertTrue(bp.run("leftclick CHEST").contains("[chat] [BP+][✖] Backpack Full!"));
        // Loading emptied chest slots 0 to 16 and left slot 17 onward.
        assertNull(chest.getItem(16));
        assertNotNull(chest.getItem(17));
    }

    @Test
    void aBackpackCannotBeMovedInsideABackpackOrAFurnaceAndItsViewClosesWhenNoLongerHeld() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // Raw slot 45 is hotbar slot 0, the open backpack itself; the pick-up is refused, so slot
        // 0 still holds it.
        bp.run("/bpp create small", "rightclick air", "click 45");
        assertNotNull(bp.slot(0));
        // In a furnace view the 3 furnace slots come first, so raw slot 30 is hotbar slot 0 again,
        // and moving the backpack there is refused too.
        bp.run("close", "hold 1", "rightclick FURNACE", "click 30");
        assertEquals("Furnace", bp.player().getOpenInventory().getTitle());
        assertNotNull(bp.slot(0));
        // Switching the held slot away from the open backpack and clicking closes the view and
        // drops the player from the plugin's map of open backpacks.
        bp.run("close", "hold 0", "rightclick air", "hold 1", "click 0");
        assertNull(bp.player().getOpenInventory());
        assertFalse(bp.plugin.getInventoryOpened().containsKey(bp.player().getUniqueId()));
    }

    @Test
    void aBackpackInTheOffHandIsNotPlaced() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // The backpack moves to the off hand before the block right click, which must not place
        // it.
        String out = bp.run("/bpp create small", "offhand", "rightclick STONE");
        assertFalse(out.contains("placed"), out);
        assertEquals(Material.SKULL_ITEM, bp.player().getInventory().getItemInOffHand().getType());
    }

    @Test
    void renamingInAnAnvilKeepsContentsAndIdAndTitlesTheBackpack() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        bp.run("/bpp create small", "give DIAMOND", "rightclick air", "click 46", "click 0", "close", "rightclick air");
        // The map of open backpacks gives this backpack's own id, which must survive the rename.
        UUID id = bp.plugin.getInventoryOpened().get(bp.player().getUniqueId());
        // The anvil rename turns &6 into a colour code in the display name, and the view title
        // shows the name upper-cased.
        bp.run("close", "anvil &6Travel Pack", "rightclick air");
        assertEquals("§6Travel Pack", bp.slot(0).getItemMeta().getDisplayName());
        assertTrue(bp.player().getOpenInventory().getTitle().startsWith("§6TRAVEL PACK"));
        assertEquals(id, bp.plugin.getInventoryOpened().get(bp.player().getUniqueId()));
        assertEquals(Material.DIAMOND, bp.player().getOpenInventory().getTopInventory().getItem(0).getType());
    }

    @Test
    void crafting() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // Each grid lists nine cells row by row from the top left, matching the default recipes,
        // such as EMERALD:LEATHER:EMERALD for the extra large top row.
        String[] grids = {"LEATHER LEATHER LEATHER LEATHER ENDER_CHEST LEATHER LEATHER EMERALD LEATHER",
            "LEATHER EMERALD LEATHER LEATHER ENDER_CHEST LEATHER LEATHER EMERALD LEATHER",
            "LEATHER LEATHER LEATHER LEATHER ENDER_CHEST LEATHER EMERALD EMERALD EMERALD",
            "EMERALD LEATHER EMERALD LEATHER ENDER_CHEST LEATHER EMERALD LEATHER EMERALD"};
        String[] names = {"SMALL\"", "MEDIUM\"", "LARGE\"", "EXTRA LARGE\""};
        for (int i = 0; i < 4; i++) {
            String out = bp.run("craft " + grids[i]);
            // The result line names the item and ends with its quoted display name, hence the
            // closing quote in names.
            assertTrue(out.startsWith("crafted SKULL_ITEM x1 ") && out.contains(names[i]), out);
        }
        // Without backpacksplus.craft.small the grid yields no result at all.
        assertEquals("craft: no result\n", bp.run("perm backpacksplus.craft.small false", "craft " + grids[0]));
        bp.run("/bpp create small", "hold 4");
        // A recipe that takes a head item is cancelled when the held backpack fills that cell,
        // while the same recipe built on stone crafts normally.
        assertTrue(bp.run("recipe DIAMOND SKULL_ITEM - - - - - - - -", "craft held - - - - - - - -").contains("craft: cancelled"));
        assertEquals("crafted DIAMOND x1\n", bp.run("recipe DIAMOND STONE - - - - - - - -", "craft STONE - - - - - - - -"));
        ServerHarness.edit(dir, "config.yml", "small_size: 18", "small_size: 9");
        bp.run("/bpp reload");
        assertEquals("craft: no result\n", bp.run("craft " + grids[0]));
    }

    @Test
    void deathDropsTheContentsInsteadOfTheBackpackUnlessKept() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        bp.run("/bpp create small", "give DIAMOND 5", "rightclick air", "click 46", "click 0", "close");
        // keep_backpack_on_death starts as true, so death drops the backpack item itself.
        assertTrue(bp.run("die").contains("drop SKULL_ITEM x1"));
        ServerHarness.edit(dir, "config.yml", "keep_backpack_on_death: true", "keep_backpack_on_death: false");
        bp.run("/bpp reload", "/bpp create small", "give DIAMOND 5", "rightclick air", "click 46", "click 0", "close");
        // With it off, death drops only the 5 diamonds stored inside and not the backpack.
        assertEquals("drop DIAMOND x5\n", bp.run("die"));
    }

    @Test
    void joiningWithTheUpdaterPermissionTellsOfAnUpdate() throws Exception {
        // Port 0 picks a free port; the handler answers 2.0 only for this plugin's resource query
        // and a question mark for anything else.
        HttpServer spigot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spigot.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery().equals("resource=45622") ? "2.0" : "?").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        spigot.start();
        try {
            // The base address ends in ?resource= and Updater appends the resource id; 2.0 differs
            // from version 1.0, so the joining player is told of the update.
            String out = new ServerHarness(dir, "http://127.0.0.1:" + spigot.getAddress().getPort() + "/?resource=").stop();
            assertTrue(out.contains("[chat] [BP+][¡] A new version 2.0 is available: https://www.spigotmc.org/resources/backpacks-1-9-1-12.45622/"), out);
        } finally {
            spigot.stop(0);
        }
        // A new harness points back at the closed local port, so the check fails and the console
        // reports it.
        assertTrue(new ServerHarness(new File(dir, "other")).stop().contains("Backpacks+ Can't Check for update"));
    }
}
