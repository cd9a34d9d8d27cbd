package app.model;

import java.util.List;

/**
 * Order header plus line items; itemCount is stored separately, never derived from items, so the
 * two can differ.
 */
public class Order {

    private int orderId;
    private int customerId;
    private String invoiceNumber;

    private String customerName;
    private String orderStatus;

    private int itemCount;
    private boolean paid;

    private List<OrderItem> items;

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public int getCustomerId() {
        return this.customerId;
    }

    public String getInvoiceNumber() {
        return this.invoiceNumber;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this order.
     */
    public List<OrderItem> getItems() {
        return this.items;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public void setCustomerName(String name) {
        this.customerName = name;
    }

    public void setDiscount(int discount) {
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Keeps the passed list reference; later changes to that list show through getItems.
     */
    public void setItems(List<OrderItem> itemsList) {
        this.items = itemsList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

}
