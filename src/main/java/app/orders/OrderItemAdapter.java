/*
 * Shows the lines of one order, each with quantity and name, a price, the line total,
 * customisations and notes. onCreateViewHolder inflates order_activity_item, OrderItemViewHolder
 * caches its five text views, and onBindViewHolder fills them from the OrderItem at the position.
 * The size id decides which price appears: ids above 1 add the size name and show the size price,
 * and all others show the unit price.
 */
package app.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velridex.easycafe.R;

import app.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder> {

    private List<OrderItem> items;
    private Context context;

    public OrderItemAdapter(Context context, ArrayList<OrderItem> items) {

        this.items = items;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(OrderItemViewHolder holder, int position) {

        // A size id of 2 or more takes the sized branch; 1, 0 or a negative id falls through to
        // the unit-price branch.
        if(items.get(position).getSizeId() > 1){
            // The int cast drops the fraction, so a quantity of 3.75 shows as 3.
            holder.itemText.setText((int)items.get(position).getQuantity() + " " + items.get(position).getItemName()
                    + " , " + items.get(position).getSizeName());
            // Here the label and the size price are joined by a single space, unlike the other
            // branch.
            holder.priceText.setText(context.getResources().getString(R.string.price) + " " + items.get(position).getSizePrice());
        }
        else{
            // Discount
            holder.itemText.setText((int)items.get(position).getQuantity() + " " + items.get(position).getItemName());
            // Discount rows use " : " as the separator and show the unit price instead of the
            // size price.
            holder.priceText.setText(context.getResources().getString(R.string.price) + " : " + items.get(position).getUnitPrice());
        }

        // total
        holder.totalText.setText(context.getResources().getString(R.string.total_item) + " " + items.get(position).getTotal());

        // extras
        holder.extrasText.setText(items.get(position).getCustomization());
        // Notes
        holder.notesText.setText(items.get(position).getNotes());

    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_activity_item, parent, false);

        // Each new holder looks up its text views once in its constructor.
        return new OrderItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OrderItemViewHolder extends RecyclerView.ViewHolder{

        public final TextView itemText;
        public final TextView priceText;
        public final TextView totalText;
        public final TextView extrasText;
        public final TextView notesText;

        /**
         * The holder keeps no separate row field; the inherited itemView still refers to the
         * inflated layout.
         */
        public OrderItemViewHolder(View itemView) {
            super(itemView);

            itemText = itemView.findViewById(R.id.tvOAItemOrder);
            priceText = itemView.findViewById(R.id.tvOAItemPricePerUnit);
            totalText = itemView.findViewById(R.id.tvOAItemTotal);
            extrasText = itemView.findViewById(R.id.tvOAItemaddfetu);
            notesText = itemView.findViewById(R.id.tvOAItemNotes);
        }
    }

}
