/*
 * Binds a list of StickerPack objects to rows of the platform's two-line list item, with the name
 * on the first line and the publisher on the second. The constructor keeps the context and list by
 * reference and does not keep the category id or name. getItemCount reads the list size on each
 * call, so packs added later show once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.islamic.wastickerapps.StickerPack;

import java.util.ArrayList;

/**
 * Rows of the sticker packs of one category: each pack's name and publisher.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<StickerPack> packs;

    public StickerCategoryAdapter(Context context, ArrayList<StickerPack> packs, int categoryId, String categoryName) {
        this.context = context;
        this.packs = packs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Passing false
        // leaves attaching the row to RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1.
        StickerPack pack = packs.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(pack.name);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(pack.publisher);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
