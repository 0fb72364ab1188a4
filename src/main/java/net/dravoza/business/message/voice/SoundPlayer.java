/*
 * Plays queued clips one after another through a single-stream SoundPool, using a fixed duration
 * per clip to time each hand-off. init must run first, because it builds the pool and the
 * key-to-clip map that loadSound fills. enqueue appends keys and starts playback if idle. playNext
 * plays one clip and posts stopRunnable after that clip's time; the runnable stops the stream and
 * calls playNext again until the queue empties.
 */
package net.dravoza.business.message.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.dravoza.business.R;

public class SoundPlayer {
    private static SoundPlayer instance;
    private SoundPool soundPool;
    private HashMap<String, SoundEntry> soundMap;
    private boolean playing;
    private int streamId;
    private Handler mHandler;
    private Context mContext;
    private Runnable stopRunnable;
    private Queue<String> pending;
    private float volume;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance. The
     * timed stops, and the clips they chain to, run on that thread.
     */
    private SoundPlayer() {
        mHandler = new Handler();
        stopRunnable = new Runnable() {
            @Override
            public void run() {
                soundPool.stop(streamId);
                playNext();
            }
        };
        pending = new LinkedList<String>();
        volume = 1.0f;
    }

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    private void playNext() {
        if (!pending.isEmpty()) {
            String key = pending.poll();
            SoundEntry entry = soundMap.get(key);
            if (entry != null) {
                // SoundPool.load works asynchronously, so a clip requested before its load
                // finishes may be silent. The timer still advances the queue after entry.time
                // milliseconds.
                streamId = soundPool.play(entry.id, volume, volume, 1, 0, 1.0f);
                playing = true;
                mHandler.postDelayed(stopRunnable, entry.time);
            } else {
                // Keys with no loaded clip, such as a non-digit decimal character, are skipped.
                playNext();
            }
        } else {
            stopPlaying();
        }
    }

    public void loadSound(String key, int resId, int time) {
        SoundEntry entry = new SoundEntry(soundPool.load(mContext, resId, 1), time);
        soundMap.put(key, entry);
    }

    public void cleanup() {
        releaseSounds();
        soundPool.release();
        // Nulling instance makes the next getInstance build a fresh player, which needs init again
        // before use.
        soundPool = null;
        instance = null;
    }

    public void init(Context context) {
        mContext = context;
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<String, SoundEntry>();
        playing = false;

        // The third argument is how long, in milliseconds, the queue waits before moving on to the
        // next clip.
        loadSound("0", R.raw.sound0, 378);
        loadSound("1", R.raw.sound1, 360);
        loadSound("2", R.raw.sound2, 342);
        loadSound("3", R.raw.sound3, 386);
        loadSound("4", R.raw.sound4, 414);
        loadSound("5", R.raw.sound5, 373);
        loadSound("6", R.raw.sound6, 378);
        loadSound("7", R.raw.sound7, 386);
        loadSound("8", R.raw.sound8, 342);
        loadSound("9", R.raw.sound9, 396);

        loadSound("dps", R.raw.daipeisong, 5000);
        loadSound("sk", R.raw.shoukuan, 2300);
        loadSound("pay_failed",R.raw.pay_failed,6000);

        loadSound("shi", R.raw.sound10,396);
        loadSound("bai", R.raw.soundbai, 342);
        loadSound("qian", R.raw.soundqian, 378);
        loadSound("wan", R.raw.soundwan, 342);
        loadSound("yi", R.raw.sound_yi, 324);
        loadSound("yuan",R.raw.sound_yuan,378);
        loadSound("dot",R.raw.sound_dian,360);
    }

    public void enqueue(List<String> keys) {
        for (int i = 0, count = keys.size(); i < count; i++) {
            String key = keys.get(i);
            pending.add(key);
        }
        // While a clip is playing, new keys only join the queue; the running timer chain picks
        // them up.
        if (!playing) {
            playNext();
        }
    }

    public void stopPlaying() {
        mHandler.removeCallbacks(stopRunnable);
        pending.clear();
        // The null check lets stopPlaying run after cleanup has released the pool.
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
        playing = false;
    }

    public void releaseSounds() {
        stopPlaying();
        if (soundMap.size() > 0) {
            Iterator<String> keys = soundMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                soundPool.unload(soundMap.get(key).id);
            }
            soundMap.clear();
        }
    }

    private final class SoundEntry {
        public int id;
        public int time;

        public SoundEntry(int id, int time) {
            this.id = id;
            this.time = time;
        }
    }
}
