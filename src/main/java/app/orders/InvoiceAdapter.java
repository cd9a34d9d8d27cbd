/*
 * Lists orders as invoice rows, each summarising the first item, the customer, the address or
 * pickup note, the bill date and a status icon. onCreateViewHolder inflates order_item,
 * InvoiceViewHolder caches its views, and onBindViewHolder fills them from the Order at the
 * position. Tapping a row starts OrderActivity through openInvoice and then notifies the
 * OnItemClickListener, if one was set, with the same position. Every order shown must have at
 * least one item, because both order-text branches read the first one.
 */
package app.orders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velridex.easycafe.OrderActivity;
import com.velridex.easycafe.R;

import helper.DateHelper;

import app.model.Order;
import app.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private Context context;
    private List<Order> items;
    /**
     * Stays null until setOnItemClickListener is called; the row click handler checks for null
     * before calling it.
     */
    private OnItemClickListener itemClickListener;

    /**
     * The invoices list becomes the backing list as given, without a copy.
     */
    public InvoiceAdapter(Context context, ArrayList<Order> invoices, ArrayList<OrderItem> orderItems) {

           this.items = invoices;
           this.context = context;


    }

    /**
     * Sends the order id under the "invoiceid" key; the position must still be valid for items.
     */
    private void openInvoice(int position){
        Intent i = new Intent(context,OrderActivity.class);

        i.putExtra("invoiceid",items.get(position).getOrderId());

        context.startActivity(i);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        // Order Invoice ID
        holder.invoiceIdText.setText(context.getResources().getString(R.string.invoice_id) +
                " " + items.get(position).getOrderId());

        // Order
        if(items.get(position).getItemCount() == 1){
            // Each order needs at least one item, because get(0) throws IndexOutOfBoundsException
            // on an empty list. The first item's quantity is cut to an int, so 4.5 shows as 4.
            holder.orderText.setText((int)items.get(position).getItems().get(0).getQuantity() +
                    " " + items.get(position).getItems().get(0).getItemName() + " " + context.getResources().getString(R.string.ordered_by) + " " +
                    items.get(position).getCustomerName());
        }
        else{
            // Any count other than one names only the first item, then joins the andmore,
            // items_ordered and by strings before the customer name. For example, 2 of a first
            // item called Tea reads "2 Tea " followed by those strings and the name.
            holder.orderText.setText((int)items.get(position).getItems().get(0).getQuantity()+ " " +
                    items.get(position).getItems().get(0).getItemName() + " " + context.getResources().getString(R.string.andmore)
                    + " " + context.getResources().getString(R.string.items_ordered) + " " + context.getResources().getString(R.string.by) +
                    " " + items.get(position).getCustomerName());
        }

        // Address
        if (items.get(position).isDelivery())
            holder.addressText.setText(context.getResources().getString(R.string.orderaddress) + " " + items.get(position).getAddress());
        else
            holder.addressText.setText(context.getResources().getString(R.string.customer_will_take));



        // The activity is requested before the listener runs, so a listener is told of the click
        // only after OrderActivity has been started.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvoice(position);
                if (itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });


        // Date
        DateHelper.init(context);
        String orderDate = DateHelper.format(DateHelper.parse(items.get(position).getBillDate()));
        holder.dateTimeText.setText(orderDate);

        holder.orderText.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Order is completed or not
        if (items.get(position).getStatusId() == 7) {
            // A recycled row may still carry the cancel icon of an earlier row.
            holder.statusImage.setVisibility(View.VISIBLE);
            // The cancel icon is drawn as a background, so the background is cleared here or it
            // would stay behind the done icon.
            holder.statusImage.setBackgroundResource(0);
            holder.statusImage.setImageResource(R.drawable.ic_done);
        }

        // Order is Cancelled
        else if (items.get(position).getStatusId() == 8 /* cancled */){
            // Both status branches force the view visible again because the third case hides it on
            // recycled rows.
            holder.statusImage.setVisibility(View.VISIBLE);
            // The done icon is set as the image, so a recycled row clears the image before the
            // cancel icon is drawn as the background.
            holder.statusImage.setImageBitmap(null);
            holder.statusImage.setBackgroundResource(0);
            holder.statusImage.setBackgroundResource(R.drawable.ic_canceled);
        }
        // invisible for other orders
        else
            holder.statusImage.setVisibility(View.INVISIBLE);

    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item, parent, false);

        return new InvoiceViewHolder(itemView);
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {

        public final TextView orderText;
        public final TextView addressText;
        public final TextView invoiceIdText;
        public final TextView dateTimeText;
        public final ImageView statusImage;
        public final View itemView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            addressText = itemView.findViewById(R.id.textViewAddress);
            orderText = itemView.findViewById(R.id.textViewOrder);
            invoiceIdText = itemView.findViewById(R.id.textViewInvoiceId);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            statusImage = itemView.findViewById(R.id.ivItemStatus);
        }
    }

    /**
     * Called with the position captured when the row was bound, after openInvoice has already
     * started the activity.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
