/*
 * Keeps one set of reusable scratch objects per thread. current() creates the set through the
 * ThreadLocal on a thread's first call and returns the same instance on later calls from that
 * thread.
 */
package app.render.batch;

import app.bezier.ScratchBuffer;
import app.bezier.ScratchContext;
import app.bezier.ScratchState;

final class ThreadScratch {
   /**
    * initialValue runs on each thread's first get, so each thread builds its own instance and no
    * instance is handed to two threads.
    */
   private static final ThreadLocal<ThreadScratch> perThread = new ThreadLocal<ThreadScratch>() {
      protected ThreadScratch initialValue() {
         return new ThreadScratch();
      }
   };
   final ScratchBuffer ifBuffer = new ScratchBuffer();
   final ScratchBuffer forBuffer = new ScratchBuffer();
   final ScratchBuffer newBuffer = new ScratchBuffer();
   final ScratchBuffer tryBuffer = new ScratchBuffer();
   final ScratchBuffer caseBuffer = new ScratchBuffer();
   final ScratchBuffer elseBuffer = new ScratchBuffer();
   final ScratchState gotoState = new ScratchState();
   final ScratchState thisState = new ScratchState();
   /**
    * Fixed-length int arrays whose elements all start at zero.
    */
   final int[] breakCounts = new int[7];
   final int[] catchCounts = new int[3];
   final ScratchBuffer[] finalBuffers;
   final int[] superCounts;
   final int[] throwCounts;
   final int[] whileCounts;
   final float[][] importMatrix;
   final float[] nativeFloats;
   final ScratchContext publicState;
   final ScratchBuffer[] classBuffers;
   final ScratchState[] constStates;
   /**
    * These five arrays are not allocated by the constructor and start as null.
    */
   float[] floatBuffer;
   int[] switchIndices;
   short[] throwsShorts;
   BatchEntry[] staticBatches;
   BatchEntry[] returnBatches;

   private ThreadScratch() {
      // classBuffers and constStates start with three null slots; only finalBuffers is filled
      // below with three ScratchBuffer instances.
      this.classBuffers = new ScratchBuffer[3];
      this.constStates = new ScratchState[3];
      this.finalBuffers = new ScratchBuffer[3];
      this.superCounts = new int[3];
      this.throwCounts = new int[3];
      this.whileCounts = new int[3];
      this.importMatrix = new float[3][3];
      this.nativeFloats = new float[3];
      this.publicState = new ScratchContext();

      for(int k = 0; k < 3; ++k) {
         this.finalBuffers[k] = new ScratchBuffer();
      }

   }

   static ThreadScratch current() {
      return (ThreadScratch)perThread.get();
   }
}
