/*
 * Supplies rows for a list of service points, each with an icon chosen by category, a name and an
 * address. getView inflates the row once per new view and caches the views in a holder kept as the
 * tag. It then sets the icon from the point's type, copies that type into the holder, and stores
 * the ServicePoint itself there too. The name uses the medium font and the address the light font,
 * both loaded once in the constructor.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.ServicePoint;

public class ServicesPointAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ServicePoint> mServicesPointsList;
    private Typeface mRobotoMedium;
    private Typeface mRobotoLight;

    public ServicesPointAdapter(Context context, ArrayList<ServicePoint> servicesPointsList) {
        this.mContext = context;
        this.mServicesPointsList = servicesPointsList;
        this.mRobotoMedium = FontsManager.getInstance(mContext).getRobotoMedium();
        this.mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mServicesPointsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the ServicePoint; the point itself is in
        // the list or in the holder's ServicePoint field.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Per-row cache of the views plus the type and ServicePoint last bound, so a listener can read
     * them from the row's tag.
     */
    public static class ServicesPointViewHolder {
        public ImageView Logo;
        public TextView Name;
        public TextView Direction;
        public int Type;
        public ServicePoint ServicePoint;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServicesPointViewHolder holder;

        if (convertView == null) {
            holder = new ServicesPointViewHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.list_element_services_point, parent, false);
            holder.Logo = (ImageView) convertView.findViewById(R.id.image_view_logo);
            holder.Name = (TextView) convertView.findViewById(R.id.text_view_name);
            holder.Direction = (TextView) convertView.findViewById(R.id.text_view_direction);
        } else {
            holder = (ServicesPointViewHolder) convertView.getTag();
        }

        // Types 1 to 4 match the category ids built in ServicesPointCategoryAdapter; for example,
        // type 2 gets the agency icon and holder.Type 2.
        switch (mServicesPointsList.get(position).getType()) {
            case 1:
                holder.Logo.setImageResource(R.drawable.ic_menu_cajeros_automaticos);
                holder.Type = 1;
                break;
            case 2:
                holder.Logo.setImageResource(R.drawable.ic_menu_agency);
                holder.Type = 2;
                break;
            case 3:
                holder.Logo.setImageResource(R.drawable.ic_menu_cbn);
                holder.Type = 3;
                break;
            case 4:
                holder.Logo.setImageResource(R.drawable.ic_pg_tc);
                holder.Type = 4;
                break;
        }

        // Text and fonts are rewritten on every bind because recycled rows carry the previous
        // point's values.
        holder.Name.setText(mServicesPointsList.get(position).getName());
        holder.Direction.setText(mServicesPointsList.get(position).getAddress());
        holder.ServicePoint = mServicesPointsList.get(position);

        holder.Name.setTypeface(mRobotoMedium);
        holder.Direction.setTypeface(mRobotoLight);

        convertView.setTag(holder);

        return convertView;
    }
}
