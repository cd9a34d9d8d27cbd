/*
 * Plain data holder for one cafe menu entry: its identity, display text, price, category links,
 * stock count and display flags. Each field is read or written through its own accessor with no
 * checks and no derived values, so unset fields keep Java defaults of 0, false or null.
 */
package app.model;

public class CafeMenu {

    private int menuId;
    private String name;

    private String description;

    private String imageUrl;

    /**
     * Price is a double stored exactly as given; nothing here rounds it or rejects negative
     * values.
     */
    private double price;

    private int categoryId;

    private int quantity;

    private boolean available;

    private boolean featured;

    private int sortOrder;

    private int cafeId;

    private String categoryName;

    /**
     * Kept apart from categoryId; no code here links the two ids or copies one into the other.
     */
    private int customCategoryId;

    private int productId;

    /**
     * Read through hasSize() rather than a get or is prefix, so tools that expect bean naming will
     * not pick it up.
     */
    private boolean hasSize;

    public String getName() {
        return this.name;
    }

    public int getMenuId() {
        return this.menuId;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public double getPrice() {
        return this.price;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    public void setAvailable(boolean isAvailable){
        available=isAvailable;
    }

    public void setIsFeatured(int isFeatured){
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMenuId(int id) {
        this.menuId = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setNote(String note) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This setter writes the flag that isFeatured() returns.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCafeId(int cafeId) {
        this.cafeId = cafeId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCustomCategoryId() {
        return this.customCategoryId;
    }

    public void setCustomCategoryId(int customCategoryId) {
        this.customCategoryId = customCategoryId;
    }

    public int getProductId() {
        return this.productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean hasSize() {
        return this.hasSize;
    }

    public void setHasSize(boolean hasSize) {
        this.hasSize = hasSize;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Only the name is shown: name "Latte" gives CafeMenu{cafeMenuItem='Latte'}, and a null name
     * prints as 'null'.
     */
    public String toString(){
        return "CafeMenu{" +
                "cafeMenuItem='" + name + "'}";
    }

}
