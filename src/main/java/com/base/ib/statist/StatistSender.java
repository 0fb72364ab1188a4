/*
 * Buffers statistic rows in a concurrent queue and moves them into StatistDao in batches on one
 * background thread. send() flushes once at once. start() adds a repeating flush every 60 seconds,
 * and its flag stops a second call from scheduling it twice. Both kinds of flush run on the same
 * single thread, so batches never overlap.
 */
package com.base.ib.statist;

import android.content.ContentValues;

import com.base.app.AppLog;
import com.base.ib.statist.db.StatistDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 统计记录队列: send()把队列中的记录写入本地库, start()后每分钟写一次
 */
public class StatistSender {
    private static StatistSender instance;
    private final ConcurrentLinkedQueue<ContentValues> queue = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private boolean started;

    public static synchronized StatistSender getInstance() {
        if (instance == null) {
            instance = new StatistSender();
        }
        return instance;
    }

    void add(ContentValues row) {
        queue.add(row);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    public void send() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private void flush() {
        List<ContentValues> rows = new ArrayList<>();
        ContentValues row;
        // Drains whatever is queued at this moment. Rows added during the drain may join this
        // batch or the next one.
        while ((row = queue.poll()) != null) {
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return;
        }
        try {
            StatistDao.getInstance().insert(rows);
        } catch (Exception e) {
            AppLog.error("StatistSender", "flush#", e);
        }
    }
}
