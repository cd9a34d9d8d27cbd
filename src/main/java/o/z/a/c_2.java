package o.z.a;

import d.c.d.e_2;
import d.c.d.k_2;
import d.c.d.t;
import d.c.d.y.d_2;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import m.j0;

import o.h_2;

/**
 * Response body converter that reads JSON with Gson and requires the whole document to be consumed.
 */
final class c_2<T> implements h_2<j0, T> {
    private final e_2 a;
    private final t<T> b;

    c_2(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T a(j0 value) throws d_2, MalformedURLException, UnknownHostException {
        d.c.d.y.a_2 jsonReader = a.j(value.a());
        try {
            T result = b.b(jsonReader);
            if (jsonReader.m0() != d.c.d.y.b_2.END_DOCUMENT) {
                throw new k_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
