package app.model;

import java.util.List;

/**
 * Serves both as one size entry and as the response wrapper: ItemSizesForCust holds the list,
 * result the status code.
 */
public class ItemSize {

    @d.c.d.v.c_2(value = "Size_Id")
    private int sizeId;

    @d.c.d.v.c_2(value = "Size_Name")
    private String sizeName;

    @d.c.d.v.c_2(value = "Price")
    private double price;

    @d.c.d.v.c_2(value = "ItemSizesForCust")
    private List<ItemSize> itemSizes;

    @d.c.d.v.c_2(value = "result")
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public int getSizeId() {
        return sizeId;
    }

    public String getSizeName() {
        return sizeName;
    }

    public double getPrice() {
        return price;
    }

    public List<ItemSize> getItemSizes() {
        return itemSizes;
    }
}
