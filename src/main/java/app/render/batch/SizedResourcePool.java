package app.render.batch;

import render.core.ResourceSpec;

/**
 * Resource pool that serves resources by a two-dimensional size.
 *
 * @param <T> the wrapped resource type
 */
public interface SizedResourcePool<T> extends ResourcePool<T> {

  /**
   * Takes the same size pair as acquire, but without a ResourceSpec.
   */
  long acquireIfEnabled(int sizeX, int sizeY, boolean slowAllocations);

  long acquire(int sizeX, int sizeY, ResourceSpec spec);
}
