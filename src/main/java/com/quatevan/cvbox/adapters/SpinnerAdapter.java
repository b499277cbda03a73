/*
 * Fills a spinner from a SpinnerModel instead of the ArrayAdapter's own string array. getCount
 * asks the model for its size, and getView draws image and name from either the category or the
 * department list, chosen by the model's type. The drop-down rows reuse getView, and each inflated
 * row caches its child views in a ViewHolder stored as the view's tag.
 */
package com.quatevan.cvbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quatevan.cvbox.R;
import com.quatevan.cvbox.models.Category;
import com.quatevan.cvbox.models.Department;
import com.quatevan.cvbox.models.SpinnerModel;
import com.facebook.drawee.view.SimpleDraweeView;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private SpinnerModel model;

    public SpinnerAdapter(Context context, SpinnerModel spinnerModel) {
        // No strings are passed to super, so the base array stays empty. Only the overridden
        // getCount and getView give the spinner its contents.
        super(context, R.layout.layout_category_spinner_item);
        this.model = spinnerModel;
        this.mContext = context;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // Drop-down rows use the same layout and binding as the closed spinner.
        return getView(position, cnvtView, prnt);
    }

    @Override
    public int getCount() {
        // getSize must equal the length of the list matching getType, or get(pos) in getView
        // throws IndexOutOfBoundsException.
        return model.getSize();
    }

    @Override public View getView(final int pos, View view, ViewGroup prnt) {

        // This holder is replaced by the tagged one when a view is recycled, so it is used only
        // for fresh inflations.
        ViewHolder mViewHolder = new ViewHolder();
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.layout_category_spinner_item, prnt, false);
            mViewHolder.mImage = view.findViewById(R.id.product_image);
            mViewHolder.mName = view.findViewById(R.id.product_name);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // The type is compared by Class equality. For any other class, a recycled view keeps its
        // earlier content and a fresh view stays blank.
        if (model.getType().equals(Category.class)) {
            mViewHolder.mImage.setImageURI(model.getCategories().get(pos).getImage());
            mViewHolder.mName.setText(model.getCategories().get(pos).getName());
        } else if (model.getType().equals(Department.class)) {
            mViewHolder.mImage.setImageURI(model.getDepartments().get(pos).getImage());
            mViewHolder.mName.setText(model.getDepartments().get(pos).getName());
        }

        return view;
    }

    private static class ViewHolder {
        SimpleDraweeView mImage;
        TextView mName;
    }
}
