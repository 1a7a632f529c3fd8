// Stand-in for the game's MinecraftServer: its levels by dimension and a task queue that the host
// runs between frames, as the server thread does.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host side: runs the queued tasks, as the server thread does each tick. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** Host side: adds a level to the server. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }
}
