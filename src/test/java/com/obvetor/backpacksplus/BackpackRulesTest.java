/*
 * The rules that the jobs rest on: tiers of loaded backpacks, the saved inventory text, the messages'
 * defaults and placeholders, the config recipes and the configured backpack item.
 */
package com.obvetor.backpacksplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvetor.backpacksplus.enums.BackPackSizeEnum;
import com.obvetor.backpacksplus.managers.InventoryManager;
import com.obvetor.backpacksplus.utils.BackPackUtil;

import java.io.File;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackpackRulesTest {
    @TempDir
    File dir;

    @Test
    void aLoadedBackpackTakesTheTierItsSlotCountFallsIn() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        // Slots 0, 1 and 2 get small, medium and extra large backpacks, and holding the extra
        // large one with sneaking on makes each left click on the chest load into it.
        bp.run("/bpp create small", "/bpp create medium", "/bpp create extra_large", "hold 2", "sneak true");
        Inventory chest = bp.server.getContainer(Material.CHEST).getInventory();
        // Two fills of 27 full stacks give 54 stacks, enough to fill the 54-slot backpack.
        for (int fill = 0; fill < 2; fill++) {
            for (int i = 0; i < 27; i++) {
                chest.setItem(i, new ItemStack(Material.STONE, 64));
            }
            bp.run("leftclick CHEST");
        }
        // After these edits small is 9 slots and extra large 50, so the saved 18-slot backpack
        // exceeds small and is read as medium with 27 slots, the 27-slot one stays medium, and the
        // saved 54 is cut to 50.
        ServerHarness.edit(dir, "config.yml", "small_size: 18", "small_size: 9");
        ServerHarness.edit(dir, "config.yml", "extra_large_size: 54", "extra_large_size: 50");
        bp.run("/bpp reload");
        BackPackSizeEnum[] expected = {BackPackSizeEnum.MEDIUM, BackPackSizeEnum.MEDIUM, BackPackSizeEnum.EXTRALARGE};
        for (int i = 0; i < 3; i++) {
            BackPackUtil loaded = new BackPackUtil(bp.plugin, bp.slot(i), true);
            assertEquals(expected[i], loaded.getSize());
            assertEquals(i < 2 ? 27 : 50, loaded.getInventory().getSize());
        }
        // Opening must play the open sound to count, and a 50-slot view with no empty slot shows
        // the loaded backpack filled its new size.
        assertEquals(50, bp.run("rightclick air").contains("BLOCK_CHEST_OPEN") ? bp.openSize() : 0);
        assertEquals(-1, bp.player().getOpenInventory().getTopInventory().firstEmpty());
        // setSize rebuilds the inventory at the new tier, so LARGE gives 36 slots.
        BackPackUtil resized = new BackPackUtil(bp.plugin, bp.slot(0), true);
        resized.setSize(BackPackSizeEnum.LARGE);
        assertEquals(36, resized.getInventory().getSize());
    }

    @Test
    void inventoriesSurviveTheBase64TextAndBadTextIsRefused() throws Exception {
        ServerHarness bp = new ServerHarness(dir);
        bp.run("/bpp create small", "give DIAMOND 7");
        InventoryManager manager = bp.plugin.getInventoryManager();
        // The player's 36-slot inventory survives the round trip: backpack in slot 0, 7 diamonds
        // in slot 1, nothing in slot 2, and the item still counts as a backpack.
        Inventory saved = manager.fromBase64(manager.toBase64(bp.player().getInventory()));
        assertEquals(36, saved.getSize());
        assertTrue(saved.getItem(0).isSimilar(bp.slot(0)));
        assertEquals(7, saved.getItem(1).getAmount());
        assertNull(saved.getItem(2));
        assertTrue(BackPackUtil.isBackPack(saved.getItem(0)));
        // Text that is not Base64 fails in the decoder, and valid Base64 of other bytes lacks the
        // object-stream header; fromBase64 reports both as IOException.
        assertThrows(IOException.class, () -> manager.fromBase64("not base64!"));
        assertThrows(IOException.class, () -> manager.fromBase64(Base64.getEncoder().encodeToString("junk".getBytes("UTF-8"))));
    }

    @Test
    void messagesFillMissingKeysAndApplyPlaceholdersAndPrefix() throws Exception {
        // This lang.yml holds only two keys: missing keys get added and logged, and keys already
        // there are left out of the log.
        ServerHarness.write(dir, "lang.yml", "Messages:\n  chat_prefix: ['&9<P> ']\n  creating_backpack_msg: ['Made %%size%%', 'Enjoy']\n");
        ServerHarness bp = new ServerHarness(dir);
        assertTrue(bp.output().contains("[+]inventory_full_msg added to lang.yml"));
        assertFalse(bp.output().contains("[+]creating_backpack_msg"));
        // Each of the two lines gets the prefix, and %%size%% becomes the size word without its
        // underscore.
        assertEquals("[chat] <P> Made extralarge\n[chat] <P> Enjoy\n", bp.run("/bpp create extra_large"));
        // 2240 stone fills the 35 slots beside the extra large backpack, so the next create gives
        // the full-inventory message with the prefix.
        assertTrue(bp.run("give STONE 2240", "/bpp create small").endsWith("[chat] <P> [✖] Inventory Full!\n"));
        // Turning enable_chat_prefix off and reloading drops the prefix from messages.
        ServerHarness.edit(dir, "config.yml", "enable_chat_prefix: true", "enable_chat_prefix: false");
        assertTrue(bp.run("/bpp reload", "/bpp create small").endsWith("[chat] [✖] Inventory Full!\n"));
    }

    @Test
    void configRecipeStringsBecomeTheGridIngredients() throws Exception {
        // Rows split at '-' and cells at ':', and spaces around a name are ignored.
        ServerHarness.write(dir, "config.yml", "small_size_recipe: 'DIAMOND : STONE:DIAMOND-STICK:ENDER_CHEST:STICK-DIRT:DIRT:DIRT'\n");
        ServerHarness bp = new ServerHarness(dir);
        assertTrue(bp.run("craft DIAMOND STONE DIAMOND STICK ENDER_CHEST STICK DIRT DIRT DIRT").startsWith("crafted SKULL_ITEM x1 \"SMALL\""));
        // The default small grid no longer crafts once the config names another.
        assertEquals("craft: no result\n", bp.run("craft LEATHER LEATHER LEATHER LEATHER ENDER_CHEST LEATHER LEATHER EMERALD LEATHER"));
    }

    @Test
    void theConfiguredItemCarriesTheBackpackAndAnUnknownOneGivesNone() throws Exception {
        // custom_item in lower case still matches DIAMOND.
        ServerHarness.write(dir, "config.yml", "custom_item: diamond\n");
        ServerHarness bp = new ServerHarness(dir);
        bp.run("/bpp create large", "rightclick air");
        assertEquals(Material.DIAMOND, bp.slot(0).getType());
        assertEquals(36, bp.openSize());
        // An unknown item name makes create give nothing, so slot 1 stays empty.
        ServerHarness.edit(dir, "config.yml", "custom_item: diamond", "custom_item: NO_SUCH_ITEM");
        bp.run("close", "/bpp reload", "/bpp create small");
        assertNull(bp.slot(1));
    }
}
