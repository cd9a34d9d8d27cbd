/*
 * Null-check helper with no instances. checkNotNull returns a non-null argument unchanged, so it
 * can be used inline in an assignment.
 */
package inject.scoped;

public final class Preconditions {

  /** Returns the reference, or throws a {@link NullPointerException} when it is null. */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  private Preconditions() {}
}
