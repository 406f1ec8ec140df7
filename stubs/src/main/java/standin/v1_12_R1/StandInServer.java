/*
 * Stand-in for a Minecraft 1.12 server, which cannot be had here: it loads one plugin the way a server
 * does (plugin.yml, onEnable), keeps one online player and plays that player's actions, one a line, from
 * its console. It is no real server: no world, no network, nothing beyond what the plugin needs. Its
 * package ends in v1_12_R1, as a 1.12 server's does.
 */
package standin.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, BukkitScheduler {
    private final File workDir;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ScheduledExecutorService tasks = Executors.newSingleThreadScheduledExecutor();
    private final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
    private final Map<Material, Block> containers = new EnumMap<Material, Block>(Material.class);
    private final Player player;
    private ItemStack cursor;
    private JavaPlugin plugin;

    public StandInServer(File workDir, PrintStream out) {
        this.workDir = workDir;
        this.out = out;
        this.player = new Player(out);
        // Each material gets one block, shared by every click on that material, so all chests
        // share one inventory; a real server keeps one per placed block.
        containers.put(Material.CHEST, new Block(Material.CHEST, new Inventory(InventoryType.CHEST, 27, "Chest")));
        containers.put(Material.TRAPPED_CHEST, new Block(Material.TRAPPED_CHEST, new Inventory(InventoryType.CHEST, 27, "Chest")));
        containers.put(Material.FURNACE, new Block(Material.FURNACE, new Inventory(InventoryType.FURNACE, 3, "Furnace")));
        Bukkit.setServer(this);
    }

    /** java -jar standin-server.jar plugin.jar: loads the plugin, then plays the player's actions from standard input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.perform(line.trim());
        }
        server.stop();
    }

    /** Reads plugin.yml through the loader, enables its main class, then the player joins. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(yml);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(workDir, "plugins/" + description.getName()));
        Enchantment.stopAcceptingRegistrations();
        plugin.onEnable();
        perform("join");
        return plugin;
    }

    /** Lets the scheduled tasks finish, then disables the plugin. */
    public void stop() throws InterruptedException {
        tasks.shutdown();
        tasks.awaitTermination(1, TimeUnit.MINUTES);
        plugin.onDisable();
    }

    public Player getPlayer() {
        return player;
    }

    public Block getContainer(Material type) {
        return containers.get(type);
    }

    /** Plays one action of the player's; a wrong action is reported and skipped. */
    public void perform(String line) {
        String[] words = line.split(" ");
        PlayerInventory inventory = player.getInventory();
        try {
            switch (words[0]) {
                case "perm":
                    player.setPermission(words[1], Boolean.parseBoolean(words[2]));
                    break;
                case "sneak":
                    player.setSneaking(Boolean.parseBoolean(words[1]));
                    break;
                case "hold":
                    inventory.setHeldItemSlot(Integer.parseInt(words[1]));
                    break;
                case "give":
                    inventory.addItem(new ItemStack(Material.valueOf(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
                    break;
                case "offhand":
                    ItemStack mainHand = inventory.getItemInMainHand();
                    inventory.setItemInMainHand(inventory.getItemInOffHand());
                    inventory.setItemInOffHand(mainHand);
                    break;
                case "rightclick":
                case "leftclick":
                    interact(words[0].equals("rightclick"), words[1]);
                    break;
                case "click":
                    click(Integer.parseInt(words[1]));
                    break;
                case "close":
                    player.closeInventory();
                    break;
                case "anvil":
                    anvil(line.substring(line.indexOf(' ') + 1));
                    break;
                case "craft":
                    craft(Arrays.copyOfRange(words, 1, 10));
                    break;
                case "recipe":
                    addRecipe(recipe(new ItemStack(Material.valueOf(words[1])), Arrays.copyOfRange(words, 2, 11)));
                    break;
                case "die":
                    die();
                    break;
                case "join":
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    break;
                case "show":
                    show();
                    break;
                default:
                    if (!line.startsWith("/")) {
                        throw new IllegalArgumentException("unknown action");
                    }
                    // Only the loaded plugin's commands are looked up; a real server's built-in
                    // commands are unknown here.
                    PluginCommand command = plugin.getCommand(words[0].substring(1));
                    if (command == null) {
                        out.println("Unknown command. Type \"/help\" for help.");
                    } else {
                        command.execute(player, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
                    }
            }
        } catch (RuntimeException e) {
            out.println("[error] " + line + ": " + e);
        }
    }

    // A right-click fires for the main hand, then for the off hand when it holds an item; the first
    // event that no handler cancelled opens the container block, or else places the block that hand holds.
    private void interact(boolean right, String target) {
        if (target.equals("air")) {
            pluginManager.callEvent(new PlayerInteractEvent(player, right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR, null, EquipmentSlot.HAND));
            return;
        }
        Material type = Material.valueOf(target);
        Block block = containers.containsKey(type) ? containers.get(type) : new Block(type, null);
        PlayerInventory inventory = player.getInventory();
        for (EquipmentSlot hand : EquipmentSlot.values()) {
            boolean main = hand == EquipmentSlot.HAND;
            ItemStack item = main ? inventory.getItemInMainHand() : inventory.getItemInOffHand();
            if (!main && (!right || item.getType() == Material.AIR)) {
                return;
            }
            PlayerInteractEvent event = new PlayerInteractEvent(player, right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, block, hand);
            pluginManager.callEvent(event);
            if (event.isCancelled() || !right) {
                return;
            }
            if (block.getInventory() != null) {
                player.openInventory(block.getInventory());
                return;
            }
            // No BlockPlaceEvent is called and no world changes; the hand just loses one item,
            // where a real server calls BlockPlaceEvent and handlers can cancel it.
            if (item.getType() == Material.SKULL_ITEM || item.getType().isBlock()) {
                out.println("placed " + describe(item));
                if (main) {
                    inventory.setItemInMainHand(less(item, 1));
                } else {
                    inventory.setItemInOffHand(less(item, 1));
                }
                return;
            }
        }
    }

    private void click(int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new IllegalStateException("no open view");
        }
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            ItemStack item = view.getItem(rawSlot);
            view.setItem(rawSlot, cursor);
            cursor = item;
        }
    }

    private void anvil(String name) {
        AnvilInventory anvil = new AnvilInventory();
        anvil.setItem(0, player.getInventory().getItemInMainHand());
        ItemStack result = anvil.getItem(0).clone();
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(name);
        result.setItemMeta(meta);
        anvil.setItem(2, result);
        InventoryClickEvent event = new InventoryClickEvent(new InventoryView(anvil, player.getInventory(), player), 2);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            // The result replaces the main-hand item and costs no experience, where a real server
            // puts it on the cursor and charges levels.
            player.getInventory().setItemInMainHand(event.getCurrentItem());
        }
    }

    private void craft(String[] cells) {
        CraftingInventory grid = new CraftingInventory();
        ItemStack held = player.getInventory().getItemInMainHand();
        int heldUsed = 0;
        // Named cells are filled from nothing; only "held" cells take items, one each from the
        // main hand, while a real server takes one from every filled cell.
        for (int i = 0; i < 9; i++) {
            if (cells[i].equals("held")) {
                ItemStack one = held.clone();
                one.setAmount(1);
                grid.setItem(i + 1, one);
                heldUsed++;
            } else if (!cells[i].equals("-")) {
                grid.setItem(i + 1, new ItemStack(Material.valueOf(cells[i])));
            }
        }
        ShapedRecipe recipe = null;
        for (int i = 0; i < recipes.size() && recipe == null; i++) {
            recipe = matches(recipes.get(i), grid) ? recipes.get(i) : null;
        }
        if (recipe == null) {
            out.println("craft: no result");
            return;
        }
        grid.setResult(recipe.getResult());
        InventoryView view = new InventoryView(grid, player.getInventory(), player);
        pluginManager.callEvent(new PrepareItemCraftEvent(recipe, view));
        ItemStack result = grid.getResult();
        if (result == null) {
            out.println("craft: no result");
            return;
        }
        CraftItemEvent event = new CraftItemEvent(recipe, view, 0);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            out.println("craft: cancelled");
            return;
        }
        if (heldUsed > 0) {
            player.getInventory().setItemInMainHand(less(held, heldUsed));
        }
        player.getInventory().addItem(result);
        out.println("crafted " + describe(result));
    }

    // The stack with that many fewer items, or none when nothing is left.
    private static ItemStack less(ItemStack item, int amount) {
        ItemStack rest = item.clone();
        rest.setAmount(item.getAmount() - amount);
        return rest.getAmount() > 0 ? rest : null;
    }

    // Shaped, 3x3, by material: each grid cell holds the material its letter names, or is empty for a space.
    private static boolean matches(ShapedRecipe recipe, CraftingInventory grid) {
        // Cells are compared in place: a smaller shape matches only from the top-left and mirrored
        // shapes are not tried, unlike a real crafting grid.
        String[] rows = recipe.getShape();
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int column = i % 3;
            char key = row < rows.length && column < rows[row].length() ? rows[row].charAt(column) : ' ';
            Material wanted = recipe.getIngredientMap().get(key);
            ItemStack cell = grid.getItem(i + 1);
            if (key == ' ' ? cell != null : cell == null || cell.getType() != wanted) {
                return false;
            }
        }
        return true;
    }

    private static ShapedRecipe recipe(ItemStack result, String[] cells) {
        ShapedRecipe recipe = new ShapedRecipe(result);
        char[] shape = new char[9];
        for (int i = 0; i < 9; i++) {
            shape[i] = cells[i].equals("-") ? ' ' : (char) ('A' + i);
        }
        recipe.shape(new String(shape, 0, 3), new String(shape, 3, 3), new String(shape, 6, 3));
        for (int i = 0; i < 9; i++) {
            if (shape[i] != ' ') {
                recipe.setIngredient(shape[i], Material.valueOf(cells[i]));
            }
        }
        return recipe;
    }

    private void die() {
        PlayerInventory inventory = player.getInventory();
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null) {
                drops.add(item);
            }
        }
        if (inventory.getItemInOffHand().getType() != Material.AIR) {
            drops.add(inventory.getItemInOffHand());
        }
        pluginManager.callEvent(new PlayerDeathEvent(drops));
        for (ItemStack drop : drops) {
            out.println("drop " + describe(drop));
        }
        inventory.clear();
        inventory.setItemInOffHand(null);
    }

    private void show() {
        PlayerInventory inventory = player.getInventory();
        out.println("inventory (held slot " + inventory.getHeldItemSlot() + "):");
        print(inventory);
        out.println("  off hand: " + describe(inventory.getItemInOffHand()));
        out.println("  cursor: " + describe(cursor));
        InventoryView view = player.getOpenInventory();
        out.println("view: " + (view == null ? "none" : ChatColor.stripColor(view.getTitle())));
        if (view != null) {
            print(view.getTopInventory());
        }
        for (Block block : containers.values()) {
            out.println(block.getType() + ":");
            print(block.getInventory());
        }
    }

    private void print(Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                out.println("  slot " + i + ": " + describe(inventory.getItem(i)));
            }
        }
    }

    private static String describe(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return "empty";
        }
        ItemMeta meta = item.getItemMeta();
        return item.getType() + " x" + item.getAmount() + (meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "")
                + (meta.customTags().isEmpty() ? "" : " nbt" + meta.customTags().keySet());
    }

    @Override
    public CommandSender getConsoleSender() {
        return new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(ChatColor.stripColor(message));
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void runTaskLaterAsynchronously(Plugin owner, Runnable task, long delay) {
        // All tasks share one thread, so they run one at a time, unlike a real server's pool of
        // async workers.
        tasks.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, delay * 50, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Recipes other than ShapedRecipe fail this cast with ClassCastException; a real server
        // also accepts shapeless and furnace recipes.
        return recipes.add((ShapedRecipe) recipe);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The size goes unchecked and the holder is dropped; a real server throws
        // IllegalArgumentException unless the size is a multiple of 9 from 9 to 54.
        return new Inventory(InventoryType.CHEST, size, title);
    }
}
