// Stand-in for the Bukkit API's materials, with the legacy numeric ids of Minecraft 1.8/1.9.
package org.bukkit;

public enum Material {
    AIR(0), LAVA(10), LAPIS_BLOCK(22), SANDSTONE(24), NOTE_BLOCK(25), WOOL(35), GOLD_BLOCK(41), STAINED_GLASS(95),
    EMERALD_BLOCK(133), COMMAND(137), REDSTONE_BLOCK(152), APPLE(260), WOOD_DOOR(324), PAPER(339), WATCH(347), INK_SACK(351);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id)
                return material;
        }
        return null;
    }
}
