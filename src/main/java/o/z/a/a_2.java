package o.z.a;

import d.c.d.e_2;
import d.c.d.t;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import m.h0;
import m.j0;

import o.h_2;
import o.u;

/**
 * Converter factory that reads and writes bodies as JSON with Gson.
 */
public final class a_2 extends h_2.a_2 {

    private final e_2 a;

    private a_2(e_2 gson) {
        this.a = gson;
    }

    /**
     * Creates a factory backed by a default {@link e_2} instance.
     */
    public static a_2 f() {
        return g(new e_2());
    }

    /**
     * Creates a factory backed by the given {@link e_2} instance.
     */
    public static a_2 g(e_2 gson) {
        Objects.requireNonNull(gson, "gson == null");
        return new a_2(gson);
    }

    @Override
    public h_2<j0, ?> d(Type type, Annotation[] annotations, u retrofit) {
        t adapter = a.f(d.c.d.x.a_2.b(type));
        return new c_2<>(a, adapter);
    }

    @Override
    public h_2<?, h0> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        t adapter = a.f(d.c.d.x.a_2.b(type));
        return new b_2<>(a, adapter);
    }
}
