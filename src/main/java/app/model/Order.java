/*
 * Plain record of one customer order: its ids, customer and address text, bill date, status, a
 * delivery flag and its lines. Values are stored as given; itemCount is kept separately and is not
 * computed from the items list.
 */
package app.model;

import java.util.List;

public class Order {

    private int orderId;
    private int itemCount;
    private String address;

    private String customerName;
    private String billDate;

    private int statusId;
    private boolean delivery;

    /**
     * setItems keeps the caller's list reference, so later changes to that list show through
     * getItems.
     */
    private List<OrderItem> items;

    public String getCustomerName() {
        return customerName;
    }

    public String getBillDate() {
        return billDate;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public String getAddress() {
        return this.address;
    }

    public List<OrderItem> getItems() {
        return this.items;
    }

    public int getStatusId() {
        return this.statusId;
    }

    /**
     * A false value covers both an unset flag and an order set as not for delivery.
     */
    public boolean isDelivery() {
        return this.delivery;
    }

    public void setCustomerName(String name) {
        this.customerName = name;
    }

    public void setDiscount(int discount) {
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setItems(List<OrderItem> itemsList) {
        this.items = itemsList;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

}
