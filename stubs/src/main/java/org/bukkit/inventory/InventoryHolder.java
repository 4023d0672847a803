// Stand-in for the Bukkit API's owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
