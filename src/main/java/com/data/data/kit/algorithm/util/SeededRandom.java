package com.data.data.kit.algorithm.util;

import java.util.Random;

/*
  Random whose seed can be fixed: while fixed, one shared instance is
  returned, otherwise a new instance is created on every call.
 */
public class SeededRandom extends Random{

    /**
     * Stays 0 until setFixedSeed runs, so unconfigured calls all produce the same sequence.
     */
    static private long seed;

    static private boolean fixedSeed=false ;
      // Shared instance used while the seed is fixed
    static private SeededRandom instance;

    public SeededRandom(long seed){
        super(seed);
    }

    public static SeededRandom getDefault() {

        if (!fixedSeed)
            return new SeededRandom(seed);

        synchronized (SeededRandom.class) {
            if (instance == null) {
                instance = new SeededRandom(seed);
            }
            return instance;
        }
    }


    /**
     * While fixed, the first call creates the shared instance with this argument's seed, and later
     * arguments are ignored.
     */
    public static SeededRandom getInstance(long seed) {
        if (!fixedSeed)
            return new SeededRandom(seed);

        synchronized (SeededRandom.class) {
            if (instance == null) {
                instance = new SeededRandom(seed);
            }
            return instance;
        }
    }
    /* Sets the fixed option.
    * @param fixed Indicates if the seed is fixed or not.
    * @param s new seed.
         */
    public static void setFixedSeed(boolean fixed, long s){
        SeededRandom.seed = s;
        SeededRandom.fixedSeed = fixed;
        synchronized (SeededRandom.class) {
            SeededRandom.instance = null;
        }
    }

}
