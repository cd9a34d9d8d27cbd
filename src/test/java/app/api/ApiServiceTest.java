/*
 * Calls ApiService through the client from ApiClient and checks that each reply decodes into the
 * model objects. A second test starts its own small HTTP server whose reply has data after the
 * JSON, and shows that the converter rejects it even with a lenient Gson.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.stream.Collectors;

import app.api.converter.GsonConverterFactory;
import app.model.Category;
import app.model.ItemSize;
import retrofit2.Retrofit;
import testsupport.ServerTest;

/** The Retrofit client decodes the server's replies through the project's Gson converter. */
public class ApiServiceTest extends ServerTest {

    @Test
    public void eachCallDecodesTheServersReply() throws IOException {
        ApiService api = ApiClient.getApiClient().create(ApiService.class);
        // execute runs the call synchronously on the test thread, so the body is ready for the
        // asserts.
        Category categories = api.getAllCategoriesByCRId(1).execute().body();
        assertEquals("[Hot Drinks, Pastries]", categories.getAllCategories().toString());
        assertEquals(3, api.addNewCustomCategory("Cold Drinks", 1).execute().body().getResultCode());
        // A delta of 0 means the decoded weekly income must be exactly 17.0.
        assertEquals(17.0, api.getWeekIncomeOrders(1, "2024-05-06", "2024-05-12").execute().body().get(0).getWeeklyIncome(), 0);
        ItemSize sizes = api.getItemSizesForCust(21).execute().body();
        // Sizes must come back in the server's order, each joined as id, name and price.
        assertEquals("2 Small 3.5, 3 Medium 4.0, 4 Large 4.5", sizes.getItemSizes().stream()
                .map(s -> s.getSizeId() + " " + s.getSizeName() + " " + s.getPrice()).collect(Collectors.joining(", ")));
    }

    @Test
    public void trailingDataAfterTheDocumentThrows() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for the base url.
        HttpServer tiny = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tiny.createContext("/", ex -> {
            byte[] reply = "{\"resultcategory\":3} 4".getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        tiny.start();
        try {
            ApiService api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + tiny.getAddress().getPort() + "/")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build().create(ApiService.class);
            // The JsonIOException thrown inside convert comes out of execute as it is.
            assertThrows(JsonIOException.class, () -> api.addNewCustomCategory("Cold Drinks", 1).execute());
        } finally {
            // Stops the server even when the assert fails, which frees the port.
            tiny.stop(0);
        }
    }
}
