// Stand-in for the particle helper that 001 is built against: it sends no packets to players and
// counts the particles it was asked to show.
package api;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;

public enum ParticleEffect {
    CLOUD, REDSTONE, FIREWORKS_SPARK;

    public final AtomicInteger shown = new AtomicInteger();

    public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
        shown.addAndGet(amount);
    }
}
