// Stand-in for the Bukkit API's scheduler: the server's one main thread, on which tasks run at 20
// ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    public final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger taskIds = new AtomicInteger();

    public int scheduleSyncDelayedTask(Plugin plugin, final Runnable task, long delay) {
        main.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, delay * 50, TimeUnit.MILLISECONDS);
        return taskIds.incrementAndGet();
    }
}
