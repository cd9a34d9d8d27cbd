/*
 * Plugs Gson into Retrofit. For each body type Retrofit asks about, it looks up Gson's TypeAdapter
 * for that type and wraps it, together with the shared Gson, in a request or response converter.
 * Both directions use the same Gson instance, so its settings apply to reading and writing alike,
 * such as the leniency set in ApiServiceTest.
 */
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
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Shared by every converter this factory makes; it is never null, because create(Gson) checks
     * it.
     */
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Creates a factory backed by a default {@link Gson} instance.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Creates a factory backed by the given {@link Gson} instance.
     */
    public static GsonConverterFactory create(Gson gson) {
        // Rejects null when the factory is created, rather than failing later on the first
        // getAdapter call.
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved when Retrofit asks for a converter, not on each conversion. The
        // annotations are ignored, so every type follows the same JSON rules. A raw TypeAdapter is
        // used because TypeToken.get(type) gives only TypeToken<?>.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
