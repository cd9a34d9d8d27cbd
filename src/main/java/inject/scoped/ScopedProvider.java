package inject.scoped;

import javax.inject.Provider;

public final class ScopedProvider<T> implements Provider<T> {
  /**
   * Sentinel distinct from every value a delegate can return, so a null result is cached too.
   */
  private static final Object UNINITIALIZED = new Object();

  /**
   * Wraps the provider provided in a {@link ScopedProvider}, if it is not already scoped, and can
   * be safely called from multiple threads.
   */
  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> of(P provider) {
    Preconditions.checkNotNull(provider);
    // Already scoped providers are returned as they are, so wrapping twice never stacks two
    // caches.
    return (provider instanceof ScopedProvider) ? provider : new ScopedProvider<T>(provider);
  }

  /** Throws if the first value is not {@link #UNINITIALIZED} and not the same instance as the second. */
  public static Object checkSameValue(Object firstValue, Object secondValue) {
    boolean hasValue = firstValue != UNINITIALIZED;
    if (hasValue && firstValue != secondValue) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + firstValue + " & " + secondValue + ". This is likely "
          + "due to a circular dependency.");
    }
    return secondValue;
  }

  private volatile Provider<T> delegate;
  private volatile Object cached = UNINITIALIZED;

  private ScopedProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  public T get() {
    T result = (T) cached;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // re-check under the lock, another thread may have filled the cache
        result = (T) cached;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The lock is reentrant, so delegate.get() may call get() on this thread and fill cached
          // first; both results must be the same instance.
          checkSameValue(cached, result);

          cached = result;
          // Once cached holds a value the delegate is never read again, so dropping it releases
          // it.
          delegate = null;
        }
      }
    }
    return result;
  }
}
