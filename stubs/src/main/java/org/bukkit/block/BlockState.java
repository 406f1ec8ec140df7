// Stand-in for Bukkit's BlockState: a snapshot of a block.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) {
        this.block = block;
    }
}
