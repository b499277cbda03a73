/*
 * Lists Department names in a RecyclerView. Tapping a row starts EmployeesActivity with the
 * Department attached and INTENT_TYPE set to false. The list is kept by reference and grows
 * through addItem, which redraws all rows.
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

import com.balysv.materialripple.MaterialRippleLayout;
import com.quatevan.cvbox.R;
import com.quatevan.cvbox.activities.EmployeesActivity;
import com.quatevan.cvbox.models.Department;
import com.quatevan.cvbox.utils.Enums;

import java.util.List;

public class DepartmentsAdapter extends RecyclerView.Adapter<DepartmentsAdapter.Holder> {
    /**
     * The caller's list is stored as is, so addItem changes it for the caller too.
     */
    private List<Department> departments;
    private Context context;

    public DepartmentsAdapter(List<Department> departments, Context context) {
        this.departments = departments;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.department_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Department department = departments.get(position);
        holder.department.setText(department.getName());
        // The lambda captures this bind's department, so recycled rows launch the item they
        // currently show.
        holder.parent.setOnClickListener(view -> {
            Intent intent = new Intent(context, EmployeesActivity.class);
            // The boolean under INTENT_TYPE is always false from this adapter, and the department
            // goes under the DEPARTMENT key.
            intent.putExtra(Enums.INTENT_TYPE.name(), false);
            intent.putExtra(Enums.DEPARTMENT.name(), department);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    public void addItem(Department department) {
        departments.add(department);
        // A single add still redraws every row through notifyDataSetChanged.
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView department;
        MaterialRippleLayout parent;

        public Holder(@NonNull View itemView) {
            super(itemView);
            department = itemView.findViewById(R.id.department);
            parent = itemView.findViewById(R.id.lyt_parent);
        }

    }
}
