/*
 * Describes one line of an order: the item name, its customization and notes, the quantity, and
 * the chosen size by id, name and price. Every member is a plain getter or setter with no checks,
 * so null strings and zero or negative numbers are kept as given.
 */
package app.model;

/**
 * One order line; total and unitPrice are stored as given and never computed from quantity and
 * sizePrice.
 */
public class OrderItem {

    private String customization;
    private String itemName;
    /**
     * Quantity is a double, so fractional amounts such as 0.5 can be stored.
     */
    private double quantity;
    private double total;
    private String notes;
    private double unitPrice;
    private int sizeId;
    private String sizeName;

    /**
     * The size price lives beside unitPrice; nothing here decides which one a caller should
     * display.
     */
    private double sizePrice;

    public String getCustomization() {
        return customization;
    }

    public String getItemName() {
        return itemName;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }

    public String getNotes() {
        return notes;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getSizeId() {
        return sizeId;
    }

    public String getSizeName() {
        return sizeName;
    }

    public double getSizePrice() {
        return sizePrice;
    }

    public void setCustomization(String customization) {
        this.customization = customization;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setSizePrice(double sizePrice) {
        this.sizePrice = sizePrice;
    }
}
