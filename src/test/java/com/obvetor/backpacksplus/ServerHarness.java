/*
 * Test helper: loads the plugin in the stand-in server as a server loads it (plugin.yml, onEnable) and
 * plays the player's console actions, collecting what the server prints.
 */
package com.obvetor.backpacksplus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.v1_12_R1.StandInServer;

final class ServerHarness {
    final File dir;
    final StandInServer server;
    final Core plugin;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /** Starts with the update check pointed at a closed port on this machine unless a test names a server. */
    ServerHarness(File dir, String updaterUrl) throws Exception {
        this.dir = dir;
        System.setProperty("backpacksplus.updater.url", updaterUrl);
        server = new StandInServer(dir, new PrintStream(bytes, true, "UTF-8"));
        plugin = (Core) server.load(getClass().getClassLoader());
    }

    ServerHarness(File dir) throws Exception {
        this(dir, "http://127.0.0.1:1/?resource=");
    }

    /** Writes a file into the plugin's data folder, as an admin edits it. */
    static void write(File dir, String name, String text) throws IOException {
        File file = new File(dir, "plugins/BackpacksPlus/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads a file of the plugin's data folder. */
    static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, "plugins/BackpacksPlus/" + name).toPath()), StandardCharsets.UTF_8);
    }

    /** Replaces text in a file of the plugin's data folder. */
    static void edit(File dir, String name, String from, String to) throws IOException {
        write(dir, name, read(dir, name).replace(from, to));
    }

    String output() {
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Plays the actions and gives what they printed. */
    String run(String... actions) {
        int start = output().length();
        for (String action : actions) {
            server.perform(action);
        }
        return output().substring(start);
    }

    String stop() throws InterruptedException {
        server.stop();
        return output();
    }

    Player player() {
        return server.getPlayer();
    }

    ItemStack slot(int slot) {
        return player().getInventory().getItem(slot);
    }

    int openSize() {
        return player().getOpenInventory().getTopInventory().getSize();
    }
}
