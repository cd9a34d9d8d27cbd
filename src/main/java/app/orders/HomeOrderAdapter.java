/*
 * Shows a list of orders as rows in a RecyclerView and opens an order's detail screen when a row
 * is tapped. onCreateViewHolder inflates the home_item layout, HomeViewHolder looks up its views
 * once, and onBindViewHolder fills them from the Order at that position and attaches click
 * handlers. The three click paths on a row all end in openOrder, which passes the order id to
 * OrderActivity under the "invoiceid" key. The adapter reads the caller's list directly rather
 * than a copy.
 */
package app.orders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helper.DateHelper;

import app.model.Order;

import com.velridex.easycafe.OrderActivity;
import com.velridex.easycafe.R;

import java.util.ArrayList;
import java.util.List;

public class HomeOrderAdapter extends RecyclerView.Adapter<HomeOrderAdapter.HomeViewHolder> {

    private Context context;
    /**
     * Kept as the caller's list, not copied; its size is the row count and bind positions index
     * straight into it.
     */
    private List<Order> items;

    public HomeOrderAdapter(Context context, ArrayList<Order> items) {

        this.items = items;
        this.context = context;

    }

    /**
     * Reads the order at the given position, so the position must still lie within items or get
     * throws IndexOutOfBoundsException.
     */
    private void openOrder(int position) {
        Intent i = new Intent(context, OrderActivity.class);

        i.putExtra("invoiceid", items.get(position).getOrderId());

        context.startActivity(i);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        // Items ordered
        if (items.get(position).getItemCount() == 1){
            // Exactly one item uses the singular string on its own; any other count, including 0,
            // is written before the plural string, so a count of 3 shows "3 " followed by
            // items_ordered.
            holder.orderText.setText(context.getResources().getString(R.string.itemordered));
        }
        else {
            holder.orderText.setText(items.get(position).getItemCount() + " " + context.getResources().getString(R.string.items_ordered));
        }

        // Date
        DateHelper.init(context);
        // The bill date is parsed and reformatted for display. DateHelper.init runs before this on
        // every bind.
        String orderDate = DateHelper.format(DateHelper.parse(items.get(position).getBillDate()));
        holder.dateTimeText.setText(orderDate);

        // Customer Name
        holder.customerNameText.setText(items.get(position).getCustomerName());

        // Address
        if (items.get(position).isDelivery())
            holder.addressText.setText(items.get(position).getAddress());
        else
            holder.addressText.setText(context.getResources().getString(R.string.customer_will_take));

        // Order Invoice ID
        holder.invoiceIdText.setText(context.getResources().getString(R.string.invoice_id) + " " + items.get(position).getOrderId());

        // Un-Read Dot
        if (position == 0)
            holder.unreadDot.setImageResource(R.drawable.dot);
        else {
            // Only the first row shows the dot, and holders are recycled, so other rows clear both
            // the resource and the bitmap to drop a dot left over from position 0.
            holder.unreadDot.setImageResource(0);
            holder.unreadDot.setImageBitmap(null);
        }

        // Order is completed or not
        if (items.get(position).getStatusId() == 7)
            holder.doneCheckBox.setChecked(true);
        else
            holder.doneCheckBox.setChecked(false);

        holder.doneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // The order text, the invoice id and the whole row run the same steps: clear this holder's
        // dot, then open the order at the position captured when the row was bound.
        holder.orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.unreadDot.setImageDrawable(null);
                holder.unreadDot.setImageResource(0);
                openOrder(position);
            }
        });
        holder.invoiceIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.unreadDot.setImageDrawable(null);
                holder.unreadDot.setImageResource(0);
                openOrder(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.unreadDot.setImageDrawable(null);
                holder.unreadDot.setImageResource(0);
                openOrder(position);
            }
        });

    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);

        return new HomeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        public final TextView orderText;
        public final TextView addressText;
        public final TextView customerNameText;
        public final TextView dateTimeText;
        public final TextView invoiceIdText;
        public final ImageView unreadDot;
        public final CheckBox doneCheckBox;
        /**
         * Holds the same root view that the inherited itemView field already refers to.
         */
        public final View itemView;

        /**
         * Each child is looked up once per holder, so later binds reuse these references instead
         * of searching the layout again.
         */
        public HomeViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            addressText = itemView.findViewById(R.id.tvHomeItemAddress);
            orderText = itemView.findViewById(R.id.tvOrderHome);
            customerNameText = itemView.findViewById(R.id.tvHomeItemCustName);
            dateTimeText = itemView.findViewById(R.id.tvHomeItemDT);
            invoiceIdText = itemView.findViewById(R.id.tvHomeItemOrderInvId);
            doneCheckBox = itemView.findViewById(R.id.cbHomeItemDoneOrdInv);
            unreadDot = itemView.findViewById(R.id.ivDotUnread);
        }
    }
}
