/*
 * Gson maps response keys onto fields through the annotations; a response object carries its size
 * list in itemSizes and a status in resultCode.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemSize {

    @SerializedName(value = "Size_Id")
    private int sizeId;

    @SerializedName(value = "Size_Name")
    private String sizeName;

    @SerializedName(value = "Price")
    private double price;

    /**
     * Nests the same type, so each entry in the list is an ItemSize whose own list and result stay
     * unset.
     */
    @SerializedName(value = "ItemSizesForCust")
    private List<ItemSize> itemSizes;

    @SerializedName(value = "result")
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
