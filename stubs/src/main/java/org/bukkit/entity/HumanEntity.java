// Stand-in for the Bukkit API's human entity: one who has an inventory and can open another.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface HumanEntity extends CommandSender, InventoryHolder {
    void openInventory(Inventory inventory);

    void closeInventory();
}
