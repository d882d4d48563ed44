package app.render.batch;

import render.core.Releasable;

/**
 * Abstract resource wrapper that manages the lifecycle and lock counting of pooled resources.
 *
 * @param <T> the wrapped resource type
 */
public abstract class Resource<T>
    implements Releasable {

  private final ResourcePool<T> pool;
  private boolean evicted;
  private boolean discarded;
  private boolean recycleRequested;
  private int idleCount;
  private int lockCount;
  private int obsoleteCount;
  /** The wrapped resource value. */
  protected T value;

  /**
   * Constructs a resource wrapper around the given value, registers it with the pool and
   * immediately locks it.
   *
   * @param value the resource value
   * @param pool the owning pool
   */
  protected Resource(T value, ResourcePool<T> pool) {
    this.value = value;
    this.pool = pool;
    // Registration happens before the first lock, so the pool sees the resource while its lock
    // count is still zero.
    register();
    // A new resource starts out held by its creator, with lock count 1 and idle count 0.
    lock();
  }

  private void register() {
    pool.register(this);
  }

  /**
   * Returns {@code true} if {@code data} is discardable, either because it is {@code null},
   * has been evicted (in which case its value is released now), or is no longer valid.
   *
   * @param data the resource to check (may be {@code null})
   * @return {@code true} if the resource can be discarded
   */
  static boolean isDiscardable(Resource<?> data) {
    if (data == null) {
      return true;
    } else if (data.evicted) {
      // the release was deferred earlier, finish it now
      data.onRelease();
      // Nulling the value makes isValid false. The resource is not handed back to the pool here.
      data.value = null;
      // Clearing the flag stops a later check from calling onRelease again. That check still
      // reports discardable because the value is null.
      data.evicted = false;
      return true;
    } else {
      return !data.isValid();
    }
  }

  /**
   * Returns the current lock count of this resource.
   *
   * @return the lock count (0 means unlocked)
   */
  public final int getLockCount() {
    return lockCount;
  }

  /**
   * Decrements the obsolete reference count. Each call to {@link #markObsolete()} must be
   * balanced with a call to this method. If the count is already zero, an exception is thrown.
   *
   * @throws IllegalStateException if the obsolete count is zero or negative
   */
  public final void decrementObsoleteCount() {
    // This guard keeps the count from going negative. Unlike markObsolete, it needs no lock.
    if (obsoleteCount <= 0) {
      throw new IllegalStateException("Resource obsoleted too many times");
    }
    obsoleteCount--;
  }

  /**
   * Marks this resource as obsolete. The resource must hold a lock when this is called.
   * This method increments an internal counter so that matching {@link #decrementObsoleteCount()}
   * calls can restore it to the non-obsolete state.
   */
  public final void markObsolete() {
    checkLocked();
    obsoleteCount++;
  }

  /**
   * Returns {@code true} if this resource currently holds at least one lock.
   *
   * @return {@code true} if locked
   */
  public final boolean isLocked() {
    return lockCount > 0;
  }

  /**
   * Returns {@code true} if the release of this resource has been deferred.
   *
   * @return {@code true} if evicted
   */
  public boolean isEvicted() {
    return evicted;
  }

  /**
   * Returns {@code true} if this resource has been marked as obsolete.
   *
   * @return {@code true} if obsolete
   */
  public final boolean isObsolete() {
    return obsoleteCount > 0;
  }

  /**
   * Returns {@code true} if this resource has been discarded.
   *
   * @return {@code true} if discarded
   */
  public final boolean isDiscarded() {
    return discarded;
  }

  /**
   * Marks this resource as having a recycle request pending.
   */
  public final void markRecycleRequested() {
    recycleRequested = true;
  }

  /**
   * Returns {@code true} if a recycle request is pending for this resource.
   *
   * @return {@code true} if a recycle is requested
   */
  public final boolean isRecycleRequested() {
    return recycleRequested;
  }

  /**
   * Releases this resource back to the pool. If the pool is not accepting resources, the
   * resource is marked as evicted instead. If the pool is accepting and the value is
   * {@code null}, nothing happens.
   */
  @Override
  public final void release() {
    // Release never changes the lock count. When the pool is not accepting, the value and
    // onRelease are kept for isDiscardable.
    if (pool.isAccepting()) {
      // A null value means this was already released, so a repeated release neither calls
      // onRelease nor puts the resource twice.
      if (value != null) {
        onRelease();
        // The flag is cleared before put so the pool receives a resource that is not flagged
        // evicted.
        evicted = false;
        value = null;
        pool.put(this);
      }
    } else {
      // the pool is not accepting resources, so defer freeing by marking as evicted
      evicted = true;
    }
  }

  /**
   * Advances the idle counter by one, up to the given maximum.
   *
   * @param mustBeObsoleteAfter the maximum idle count
   */
  public final void advanceIdle(int mustBeObsoleteAfter) {
    // The count saturates at the limit. With a limit of 3, five calls leave it at 3, and a limit
    // of zero or less never counts.
    if (idleCount < mustBeObsoleteAfter) {
      idleCount++;
    }
  }

  void resetLockCount() {
    // This drops every outstanding lock at once, so a later unlock throws until lock is called
    // again.
    lockCount = 0;
  }

  /**
   * Returns {@code true} if the wrapped value is non-null and the resource has not been evicted.
   *
   * @return {@code true} if the resource is valid
   */
  public boolean isValid() {
    // An evicted resource still holds its value but already counts as invalid.
    return value != null && !evicted;
  }

  /**
   * Callback invoked when the wrapped value is released. Subclasses can override this to
   * clean up state.
   */
  public void onRelease() {
    // do nothing
  }

  /**
   * Decrements the lock count by one. The resource must currently hold at least one lock.
   *
   * @throws IllegalStateException if the resource is not locked
   */
  public final void unlock() {
    // The check comes first so the count never drops below zero.
    checkLocked();
    lockCount--;
  }

  /**
   * Increments the lock count by one and resets the idle counter.
   *
   * @return the wrapped value
   */
  public final T lock() {
    // There is no lock check here, and the returned value is null once the resource has been
    // released.
    lockCount++;
    idleCount = 0;
    return value;
  }

  /**
   * Returns the idle counter. This is reset when the resource is locked via {@link #lock()}.
   *
   * @return the idle count
   */
  public int getIdleCount() {
    return idleCount;
  }

  /**
   * Returns the current obsolete reference count.
   *
   * @return the obsolete count
   */
  public final int getObsoleteCount() {
    return obsoleteCount;
  }

  /**
   * Marks this resource as discarded. The resource must be locked.
   *
   * @throws IllegalStateException if the resource is not locked
   */
  public final void markDiscarded() {
    checkLocked();
    discarded = true;
  }

  /**
   * Returns the pool that owns this resource.
   *
   * @return the owning pool
   */
  public final ResourcePool<T> getPool() {
    return pool;
  }

  /**
   * Asserts that this resource is currently locked, throwing if it is not.
   *
   * @throws IllegalStateException if the resource is not locked
   */
  @SuppressWarnings("WeakerAccess")
  public final void checkLocked() {
    if (lockCount <= 0) {
      throw new IllegalStateException("Operation requires resource lock");
    }
  }

  /**
   * Returns the wrapped resource value. The resource must be locked before calling this.
   *
   * @return the wrapped value
   * @throws IllegalStateException if the resource is not locked
   */
  public final T getValue() {
    // This fails on an unlocked resource even when the value is present.
    checkLocked();
    return value;
  }
}
