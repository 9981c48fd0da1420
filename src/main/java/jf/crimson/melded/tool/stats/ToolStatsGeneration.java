package jf.crimson.melded.tool.stats;

import java.util.concurrent.atomic.AtomicInteger;

/** Bumped whenever tool definitions or materials are replaced, so stored tool stats go stale. */
public final class ToolStatsGeneration {
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private ToolStatsGeneration() {
    }

    public static int current() {
        return GENERATION.get();
    }

    public static void increment() {
        GENERATION.incrementAndGet();
    }
}
