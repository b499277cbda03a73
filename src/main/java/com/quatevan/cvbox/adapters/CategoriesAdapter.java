/*
 * Shows Category items in a RecyclerView, one row each with name and image. Tapping a row opens
 * DepartmentsActivity with that Category attached under the CATEFORIES key. The adapter keeps the
 * caller's list by reference, so addItem grows that same list and then redraws every row.
 */
package com.quatevan.cvbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.activities.DepartmentsActivity;
import com.quatevan.cvbox.models.Category;
import com.quatevan.cvbox.utils.Enums;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {

    /**
     * This list is held, not copied, so additions through addItem also change the list the caller
     * passed in.
     */
    private List<Category> categoryList;
    /**
     * The constructor's context is used to start DepartmentsActivity, not the parent view's
     * context.
     */
    private Context context;

    public CategoriesAdapter(List<Category> categoryList, Context context) {
        this.categoryList = categoryList;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Category category = categoryList.get(position);
        holder.name.setText(category.getName());
        holder.image.setImageURI(category.getImage());

        // The click lambda captures the final category of this bind, so a recycled row always
        // opens the item it currently shows.
        holder.lyt_parent.setOnClickListener(view -> {

            Intent intent = new Intent(context, DepartmentsActivity.class);
            // The Category object itself is the extra, so Category must match one of Intent's
            // putExtra overloads, such as Serializable or Parcelable.
            intent.putExtra(Enums.CATEFORIES.name(), category);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void addItem(Category category) {
        categoryList.add(category);
        // notifyDataSetChanged redraws all rows, even for a single added item.
        notifyDataSetChanged();
    }

    public void addItem(List<Category> categories) {
        categoryList.addAll(categories);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView name;
        View lyt_parent;

        public Holder(@NonNull View itemView) {
            super(itemView);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }

}
