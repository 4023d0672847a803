// Stand-in for the Bukkit API's command, as the server hands it to onCommand.
package org.bukkit.command;

public class Command {
    private final String name;
    private String permissionMessage;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
    }
}
