package app.model;

/**
 * One order line; total and discount are stored as given and never computed from unitPrice and
 * quantity.
 */
public class OrderItem {

    private String customization;
    private String size;
    private double unitPrice;
    private double total;
    private String unit;
    private double discount;
    private int menuItemId;
    private String itemName;

    /**
     * Held as a double, so fractional amounts such as 0.5 can be stored.
     */
    private double quantity;

    public String getCustomization() {
        return customization;
    }

    public String getSize() {
        return size;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }

    public double getDiscount() {
        return discount;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setCustomization(String customization) {
        this.customization = customization;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    /**
     * The menuItemName argument is stored as itemName.
     */
    public void setItemName(String menuItemName) {
        this.itemName = menuItemName;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
