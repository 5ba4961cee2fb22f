// Stand-in (stubs/gears): measures elapsed time in a given unit.
package com.e1c.chassis.gears.time;

import java.util.concurrent.TimeUnit;

public final class StopWatch {

    private final TimeUnit unit;
    private long startedAt;

    private StopWatch(TimeUnit unit) {
        this.unit = unit;
    }

    public static StopWatch newStartedInstance(TimeUnit unit) {
        StopWatch stopWatch = new StopWatch(unit);
        stopWatch.start();
        return stopWatch;
    }

    public void start() {
        startedAt = System.nanoTime();
    }

    /**
     * Returns the time since the last start, in this watch's unit.
     */
    public long stop() {
        return unit.convert(System.nanoTime() - startedAt, TimeUnit.NANOSECONDS);
    }
}
