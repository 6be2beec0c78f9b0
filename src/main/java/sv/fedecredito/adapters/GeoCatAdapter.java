/*
 * Supplies dropdown rows naming GeoCat entries, using a holder kept in the view's tag for
 * recycling. The name, font, gravity and held element are rewritten on every bind, so a reused row
 * carries nothing from its previous position.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.GeoCat;

public class GeoCatAdapter extends BaseAdapter {

    /**
     * Kept as the row's tag so the bound GeoCat can be read back from a selected view, since
     * getItem returns null.
     */
    public static class GeoCatAdapterHolder {
        public GeoCat GeoElement;
        public TextView Name;
    }

    private Context mContext;
    private ArrayList<GeoCat> mGeoCatList;
    private Typeface mFontLight;

    public GeoCatAdapter(Context context, ArrayList<GeoCat> geocatlist) {
        mContext = context;
        mGeoCatList = geocatlist;
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mGeoCatList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        GeoCatAdapterHolder geoCatAdapterHolder;

        if (convertView == null) {
            geoCatAdapterHolder = new GeoCatAdapterHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_c, parent, false);
            geoCatAdapterHolder.Name = view.findViewById(R.id.text_view_primary_element);
        } else {
            view = convertView;
            geoCatAdapterHolder = (GeoCatAdapterHolder) view.getTag();
        }

        geoCatAdapterHolder.Name.setText(mGeoCatList.get(position).getNombre());
        geoCatAdapterHolder.Name.setTypeface(mFontLight);

        geoCatAdapterHolder.GeoElement = mGeoCatList.get(position);

        // An entry whose name equals the localized "select" string is centered as the prompt. All
        // others are left-aligned, which also undoes centering left on a recycled row.
        if (mGeoCatList.get(position).getNombre().compareTo(mContext.getString(R.string.text_select)) == 0) {
            geoCatAdapterHolder.Name.setGravity(Gravity.CENTER);
        } else {
            geoCatAdapterHolder.Name.setGravity(Gravity.LEFT);
        }

        view.setTag(geoCatAdapterHolder);
        return view;
    }
}
