/*
 * Backs a category spinner for service points with a fixed list built in the constructor rather
 * than passed in. getServicesPointCategory creates five ServicePoint entries with ids 0 to 4, each
 * labelled from a string resource: a select-a-category prompt first, then four categories. getView
 * shows the label in the light font and records the entry's id in the holder. getItem returns the
 * entry, and getItemId returns the position.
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
import sv.fedecredito.models.ServicePoint;

public class ServicesPointCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ServicePoint> mArrayListServicePoint;
    private Typeface mRobotoLight;

    public ServicesPointCategoryAdapter(Context context) {
        this.mContext = context;
        // This must run after mContext is assigned, because the labels are read through it.
        this.mArrayListServicePoint = getServicesPointCategory();
        this.mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mArrayListServicePoint.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayListServicePoint.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ServicesPointCategoryAdapterViewHolder {
        public TextView Name;
        /**
         * The id of the bound entry; 0 means the prompt row.
         */
        public int CategoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServicesPointCategoryAdapterViewHolder holder;
        if (convertView == null) {
            holder = new ServicesPointCategoryAdapterViewHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.spinner_fedemovil_item_a, parent, false);
            holder.Name = (TextView) convertView.findViewById(R.id.text_view_spinner_item_a);
        } else {
            holder = (ServicesPointCategoryAdapterViewHolder) convertView.getTag();
        }
        holder.Name.setText(mArrayListServicePoint.get(position).getName());
        holder.CategoryId = mArrayListServicePoint.get(position).getId();
        holder.Name.setTypeface(mRobotoLight);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Each call builds a new list in which position equals id, because entries are added in id
     * order; for example, position 3 holds id 3 with the neighbourhood point label.
     */
    public ArrayList<ServicePoint> getServicesPointCategory() {
        ArrayList<ServicePoint> servicePointList = new ArrayList<ServicePoint>();
        ServicePoint servicePoint;

        // The id 0 entry carries the prompt text, so position 0 is not one of the four categories.
        servicePoint = new ServicePoint(0, mContext.getString(R.string.text_select_a_category));
        servicePointList.add(servicePoint);

        servicePoint = new ServicePoint(1, mContext.getString(R.string.text_atm));
        servicePointList.add(servicePoint);

        servicePoint = new ServicePoint(2, mContext.getString(R.string.text_agencies));
        servicePointList.add(servicePoint);

        servicePoint = new ServicePoint(3, mContext.getString(R.string.text_fede_point_neighbour));
        servicePointList.add(servicePoint);

        servicePoint = new ServicePoint(4, mContext.getString(R.string.text_pg_tc));
        servicePointList.add(servicePoint);

        return servicePointList;
    }
}
