// Stand-in for Minecraft's MinecraftServer (not the game's code): the server's levels, players and task queue.
// execute() queues a task; runAllTasks() runs the queued tasks, which the host calls on the server thread.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer implements Executor {
    private final Thread serverThread;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    /** A server whose thread is the one creating it. */
    public MinecraftServer() {
        this(Thread.currentThread());
    }

    public MinecraftServer(Thread serverThread) {
        this.serverThread = serverThread;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs queued tasks, including tasks they queue, until none are left; answers how many ran. */
    public int runAllTasks() {
        int ran = 0;
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return ran;
            task.run();
            ran++;
        }
    }

    /** Makes a level for the dimension, or answers the one already there. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
