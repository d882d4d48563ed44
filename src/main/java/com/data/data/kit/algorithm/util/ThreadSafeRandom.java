/*
 * Replaces java.util.Random's sequence with one built from three 64-bit states, each advanced by
 * its own update rule while a lock is held. Random's other methods draw through next, which takes
 * the top bits of nextLong.
 */
package com.data.data.kit.algorithm.util;

import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
 * A java.util.Random whose state updates are guarded by a lock.
 */
public class ThreadSafeRandom extends Random {
    private long stateA, stateB, stateC;
    private Lock lock;

    public ThreadSafeRandom(){
        this(System.nanoTime());
    }

    /**
     * Seeds the generator state from a single long.
     */
    public ThreadSafeRandom(long initialSeed){
        lock = new ReentrantLock();
        stateA = 4101842887655102017L;
        stateB = 1L;
        // The lock is reentrant, so the nextLong calls below can take it again while it is already
        // held.
        lock.lock();
        stateC = initialSeed ^ stateA;
        nextLong();
        stateA = stateC;
        nextLong();
        stateB = stateA;
        nextLong();
        lock.unlock();
    }

    @Override
    protected int next(int bits) {
        // Keeps the highest bits: for bits = 32 the shift is 32.
        return (int)(nextLong() >>> (64 - bits));
    }

    @Override
    public long nextLong() {
        lock.lock();

        long s = stateC = stateC * 2862933555777941757L + 7046029254386353087L;
        long q = stateA;
        q ^= q >>> 17;
        q = q ^ (q << 31);
        long n = (stateA = q ^ (q >>> 8));
        q = (stateB = 4294957665L * stateB + (stateB >>> 32));
        s ^= s << 21;
        s ^= s >>> 35;
        lock.unlock();
        s ^= s << 4;
        // + binds tighter than ^, so this is (n + s) ^ q; the last mixing step works only on
        // locals after the unlock.
        return n + s ^ q;
    }
}
