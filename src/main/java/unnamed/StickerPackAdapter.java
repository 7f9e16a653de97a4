/*
 * Binds StickerPackInfo categories to single-line platform list rows that show each name. Each
 * row, when tapped, starts CategoryActivity with the category's id and name as the extras
 * "categoryid" and "categoryname". The list and context are held by reference, and the context
 * must be able to start activities. MainActivityTest clicks such a row and reads back exactly
 * these extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.islamic.wastickerapps.CategoryActivity;

import java.util.ArrayList;

/**
 * Rows of category names; tapping one opens CategoryActivity for that category.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<StickerPackInfo> categories;

    public StickerPackAdapter(Context context, ArrayList<StickerPackInfo> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is itself a TextView, which is why onBindViewHolder casts
        // itemView directly instead of looking up a child.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener can capture it.
        final StickerPackInfo category = categories.get(position);
        ((TextView) holder.itemView).setText(category.name);
        // Each bind sets a fresh listener, so a recycled row opens the category it now shows
        // rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The extra keys must match what CategoryActivity reads. CategoryActivityTest
                // opens that screen with the same two keys.
                context.startActivity(new Intent(context, CategoryActivity.class)
                        .putExtra("categoryid", category.id)
                        .putExtra("categoryname", category.name));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
