/*
 * Supplies department rows for a dropdown from a list owned by the caller, which the adapter reads
 * but never changes. getView inflates a row only when no recycled view is offered, and keeps its
 * text view in a holder stored as the view's tag. On every call it rewrites the name, font and
 * bound department, so a reused row never shows stale data.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Department;

public class DepartmentAdapter extends BaseAdapter {

    /**
     * Attached to each row as its tag. Besides caching the label, it records which department the
     * row shows, so code holding a selected row view can read the department back from the tag.
     */
    public static class DepartmentAdapterViewHolder {
        public Department Department;
        public TextView Name;
    }

    private Context mContext;
    private Typeface mRobotoLight;
    private ArrayList<Department> mDepartments;

    public DepartmentAdapter(Context context, ArrayList<Department> departments) {
        mContext = context;
        mDepartments = departments;
        mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mDepartments.size();
    }

    @Override
    public Object getItem(int position) {
        return mDepartments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so a row can only be told apart by its position or its holder.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        DepartmentAdapterViewHolder departmentAdapterViewHolder;

        if (convertView == null) {
            departmentAdapterViewHolder = new DepartmentAdapterViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_a, parent, false);
            departmentAdapterViewHolder.Name = view.findViewById(R.id.text_view_spinner_item_a);
        } else {
            view = convertView;
            departmentAdapterViewHolder = (DepartmentAdapterViewHolder) view.getTag();
        }

        departmentAdapterViewHolder.Name.setText(mDepartments.get(position).getName());
        departmentAdapterViewHolder.Department = mDepartments.get(position);

        departmentAdapterViewHolder.Name.setTypeface(mRobotoLight);

        view.setTag(departmentAdapterViewHolder);

        return view;
    }
}
