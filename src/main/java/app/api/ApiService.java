/*
 * Declares the server calls as a Retrofit interface. Each method POSTs its arguments as form
 * fields to the named path, resolved against the service base URL, and returns a Call for the
 * caller to run.
 */
package app.api;

import app.model.Category;
import app.model.ItemSize;
import app.model.WeeklyIncome;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("getWeekIncomeOrders")
    Call<List<WeeklyIncome>> getWeekIncomeOrders(@Field("cafeid") int cafeId,
                                                @Field("dtbegin") String dtBegin,
                                                @Field("dtend") String dtEnd);

    @FormUrlEncoded
    @POST("addNewCustomCategory")
    Call<Category> addNewCustomCategory(@Field("cname") String categoryName,
                                       @Field("caferestid") int caferestid);

    @FormUrlEncoded
    @POST("getAllCategoriesByCRId")
    Call<Category> getAllCategoriesByCRId(@Field("caferestid") int caferestid);

    @FormUrlEncoded
    @POST("getItemSizesForCust")
    Call<ItemSize> getItemSizesForCust(@Field("itemid") int itemid);

}
