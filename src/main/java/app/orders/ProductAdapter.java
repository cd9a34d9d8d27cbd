/*
 * Shows cafe menu entries by name and narrows them with a text query. Two lists share the data:
 * items holds every entry and filteredItems holds the ones shown, and both start as the same list.
 * getFilter matches the query against name and description, and publishResults swaps in the new
 * filteredItems and redraws. Binding, counting and both click callbacks read filteredItems, and
 * taps and long taps pass the shown entry and its position to the ProductActionListener given at
 * construction.
 */
package app.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velridex.easycafe.R;

import app.model.CafeMenu;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> implements Filterable {

    private List<CafeMenu> items;
    /**
     * Bind positions and the indices passed to the listener refer to this list, not to items.
     */
    private List<CafeMenu> filteredItems;
    /**
     * Must not be null, since both click handlers call it without a check.
     */
    private ProductActionListener actionListener;

    public ProductAdapter(Context context, ArrayList<CafeMenu> items,
                          ProductActionListener actionListener) {
        this.items = items;
        this.actionListener = actionListener;
        filteredItems = items;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

        final CafeMenu cafeMenu = filteredItems.get(position);

        holder.contentText.setText(cafeMenu.getName());

        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                actionListener.onItemLongClick(filteredItems.get(position), position);
                // Returning true consumes the long press, so the plain click handler does not also
                // fire for it.
                return true;
            }
        });
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemClick(filteredItems.get(position), position);

            }
        });

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_product, parent, false);

        return new ProductViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this on a worker thread, so the result goes into a local list;
                // filteredItems changes only in publishResults, on the main thread. An empty query
                // restores the full list.
                String charString = charSequence.toString();
                List<CafeMenu> matches;

                // An empty query hands back items itself rather than a copy, so filteredItems and
                // items become the same list again.
                if (charString.isEmpty()) {
                    matches = items;
                }
                else {
                    List<CafeMenu> list= new ArrayList<>();
                    for (CafeMenu cafeMenu: items) {

                        // Matching is a case-insensitive substring test on either field; for
                        // example "lat" matches a name of "Caffe Latte". Both getName and
                        // getDescription must return non-null, or toLowerCase throws.
                        if (cafeMenu.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                cafeMenu.getDescription().toLowerCase().contains(charString.toLowerCase())){

                            list.add(cafeMenu);
                        }
                    }
                    matches = list;

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs an ArrayList: the non-empty branch builds one, and the empty
                // branch returns items, which the constructor received as an ArrayList.
                filteredItems = (ArrayList<CafeMenu>) filterResults.values;
                // Every row is redrawn because filtering can change which entry sits at any
                // position.
                notifyDataSetChanged();
            }
        };
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public final TextView contentText;
        public final View itemView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            contentText = itemView.findViewById(R.id.content);
        }


    }

    /**
     * The index in both callbacks is the entry's position in the filtered list, not in the full
     * list.
     */
    public interface ProductActionListener {
        void onItemLongClick(CafeMenu item, int index);
        void onItemClick(CafeMenu item, int index);
    }


}
