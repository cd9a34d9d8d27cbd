package app.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that reads and writes bodies as JSON with Gson.
 */
public final class a_2 extends Converter.Factory {

    private final Gson a;

    private a_2(Gson gson) {
        this.a = gson;
    }

    /**
     * Creates a factory backed by a default {@link Gson} instance.
     */
    public static a_2 f() {
        return g(new Gson());
    }

    /**
     * Creates a factory backed by the given {@link Gson} instance.
     */
    public static a_2 g(Gson gson) {
        Objects.requireNonNull(gson, "gson == null");
        return new a_2(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = a.getAdapter(TypeToken.get(type));
        return new c_2<>(a, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = a.getAdapter(TypeToken.get(type));
        return new b_2<>(a, adapter);
    }
}
