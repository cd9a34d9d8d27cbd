package inject.scoped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

/** A scoped provider asks its delegate once, caching even null. */
public class ScopedProviderTest {

    @Test
    public void wrapsOnceAndAsksTheDelegateOnce() {
        AtomicInteger calls = new AtomicInteger();
        Provider<Object> scoped = ScopedProvider.of(() -> new Object[]{calls.incrementAndGet()});
        assertSame(scoped, ScopedProvider.of(scoped));
        assertSame(scoped.get(), scoped.get());
        Provider<Object> none = ScopedProvider.of(() -> calls.incrementAndGet() > 0 ? null : "");
        assertNull(none.get());
        assertNull(none.get());
        assertEquals(2, calls.get());
        assertThrows(NullPointerException.class, () -> ScopedProvider.of((Provider<Object>) null));
    }

    @Test
    public void recursiveCallMustGiveTheSameResult() {
        Object same = new Object();
        Provider<?>[] self = new Provider<?>[2];
        AtomicInteger depth = new AtomicInteger();
        self[0] = ScopedProvider.of(() -> depth.getAndIncrement() == 0 ? self[0].get() : same);
        assertSame(same, self[0].get());
        self[1] = ScopedProvider.of(() -> {
            if (depth.getAndIncrement() == 2) self[1].get();
            return new Object();
        });
        assertThrows(IllegalStateException.class, () -> self[1].get());
    }
}
