package app.api;

import app.model.Category;
import app.model.ItemSize;
import app.model.WeeklyIncome;

import java.util.List;

import o.a0.c_2;
import o.a0.e_2;
import o.a0.o_2;
import o.d_2;

public interface ApiService {

    @e_2
    @o_2("getWeekIncomeOrders")
    d_2<List<WeeklyIncome>> getWeekIncomeOrders(@c_2("cafeid") int cafeId,
                                                @c_2("dtbegin") String dtBegin,
                                                @c_2("dtend") String dtEnd);

    @e_2
    @o_2("addNewCustomCategory")
    d_2<Category> addNewCustomCategory(@c_2("cname") String categoryName,
                                       @c_2("caferestid") int caferestid);

    @e_2
    @o_2("getAllCategoriesByCRId")
    d_2<Category> getAllCategoriesByCRId(@c_2("caferestid") int caferestid);

    @e_2
    @o_2("getItemSizesForCust")
    d_2<ItemSize> getItemSizesForCust(@c_2("itemid") int itemid);

}
