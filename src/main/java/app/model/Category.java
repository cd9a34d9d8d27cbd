package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each field binds to the JSON key named in its annotation; allCategories nests the same type.
 */
public class Category {

    @SerializedName(value = "custom_categ_id")
    private int categoryId;
    @SerializedName(value = "custom_categ_name")
    private String categoryName;

    @SerializedName(value = "AllCategories")
    private List<Category> allCategories;

    @SerializedName(value = "resultcategory")
    private int resultCode;

    public int getCategoryId() {
        return categoryId;
    }

    public List<Category> getAllCategories() {
        return allCategories;
    }

    public int getResultCode() {
        return resultCode;
    }

    //the category name is used as the displayed text
    public String toString(){
        // Returns null when the payload had no custom_categ_name.
        return this.categoryName;
    }
}
