// Stand-in for the Bukkit API's scheduler: the server's one main thread, on which tasks run at 20
// ticks a second.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private volatile Thread mainThread;
    public final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            return mainThread = new Thread(task, "Server thread");
        }
    });
    private final AtomicInteger taskIds = new AtomicInteger();
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<Integer, Future<?>>();

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        // The plugin argument is ignored here, while Bukkit refuses tasks from a plug-in that is
        // not enabled.
        int id = taskIds.incrementAndGet();
        tasks.put(id, main.schedule(logged(task), delay * 50, TimeUnit.MILLISECONDS));
        return id;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        int id = taskIds.incrementAndGet();
        // A period of zero or less makes the executor throw IllegalArgumentException, while Bukkit
        // accepts it.
        tasks.put(id, main.scheduleAtFixedRate(logged(task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
        return id;
    }

    public void cancelTask(int id) {
        Future<?> task = tasks.remove(id);
        if (task != null)
            task.cancel(false);
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /** A task that fails is reported, and a repeating one runs again. */
    private static Runnable logged(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
