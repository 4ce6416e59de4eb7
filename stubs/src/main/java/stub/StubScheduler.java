// Server stand-in: the host's scheduler; time passes only when the host calls tick().
package stub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Time moves only when tick() is called, and each tick runs the tasks due at that tick in
 * scheduling order. A task scheduled during a tick runs no earlier than the next tick.
 */
public class StubScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    // ---- A period of 0 runs once; a delay under 1 means the next tick ----
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, now + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        now++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.next != now) continue;
            task.runnable.run();
            if (task.period > 0) task.next += task.period;
            else task.cancel();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }
}
