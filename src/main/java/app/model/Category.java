package app.model;

import java.util.List;

/**
 * Each field binds to the JSON key named in its annotation; subCategories nests the same type.
 */
public class Category {

    @d.c.d.v.c_2(value = "custom_categ_id")
    private int categoryId;
    @d.c.d.v.c_2(value = "custom_categ_name")
    private String categoryName;

    @d.c.d.v.c_2(value = "AllCategories")
    private List<Category> subCategories;

    @d.c.d.v.c_2(value = "resultcategory")
    private int resultCode;

    public int getCategoryId() {
        return categoryId;
    }

    public List<Category> getSubCategories() {
        return subCategories;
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
