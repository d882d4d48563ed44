package app.render.batch;

/**
 * Pool managing reusable {@link Resource} instances.
 *
 * @param <T> the wrapped resource type
 */
public interface ResourcePool<T> {

  /**
   * Enables or disables the pool.
   *
   * @param enabled whether the pool is enabled
   */
  @SuppressWarnings("unused")
  void setEnabled(boolean enabled);

  /**
   * The maximum size in bytes this resource pool can take.
   *
   * @return the size of this pool in bytes
   */
  long getMaxSize();

  /**
   * Returns the size of the given resource value in bytes.
   *
   * @param data the resource to compute the size of
   * @return the size of the resource in bytes
   */
  long sizeOf(T data);

  /**
   * Sets the maximum size in bytes for this resource pool.
   *
   * @param value the size in bytes
   */
  void setMaxSize(long value);

  /**
   * Releases a resource back to the pool.
   *
   * @param data the resource to release
   */
  void put(Resource<T> data);

  /**
   * Returns the current size in bytes that all resources are taking.
   *
   * @return the used resource memory in bytes
   */
  long getCurrentSize();

  /**
   * Sets the current size in bytes that all resources are taking.
   *
   * @param value the size in bytes currently in use by this pool
   */
  void setCurrentSize(long value);

  /**
   * Registers a newly created resource.
   *
   * @param data the resource
   */
  void register(Resource<T> data);

  /**
   * Returns the minimum size for this resource pool.
   *
   * @return the minimum size in bytes
   */
  long getMinSize();

  /**
   * Sets the minimum size for this resource pool.
   *
   * @param value the size in bytes
   */
  void setMinSize(long value);

  /**
   * Returns {@code true} if this pool is currently accepting resources.
   *
   * @return {@code true} if accepting
   */
  boolean isAccepting();

  /**
   * Returns whether the pool can fit the given amount of bytes.
   *
   * @param size the amount of bytes to be allocated
   * @return {@code true} if the size fits
   */
  boolean canFit(long size);

  /**
   * Returns the total size tracked by this pool.
   *
   * @return total size in bytes
   */
  @SuppressWarnings("unused")
  long getTotalSize();

  /**
   * Returns the miss count of this pool.
   *
   * @return total miss count
   */
  @SuppressWarnings("unused")
  long getMissCount();
}
