package o.z.a;

import d.c.d.e_2;
import d.c.d.t;
import d.c.d.y.c_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import m.b0;
import m.h0;

import o.h_2;

/**
 * Request body converter that writes values as UTF-8 JSON with Gson.
 */
final class b_2<T> implements h_2<T, h0> {
    private static final b0 c = b0.b("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");

    private final e_2 a;
    private final t<T> b;

    b_2(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public h0 a(T value) throws IOException {
        n.c_2 buffer = new n.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.l0(), d);
        c_2 jsonWriter = a.k(writer);
        b.d(jsonWriter, value);
        jsonWriter.close();
        return h0.c(c, buffer.o0());
    }
}
