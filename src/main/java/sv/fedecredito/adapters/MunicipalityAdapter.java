/*
 * Supplies municipality rows for a dropdown from a list owned by the caller. getView reuses a
 * row's holder through its tag and writes the name in the light font. It also copies the
 * municipality's id and department id into the holder, so a selected view carries both ids without
 * a lookup.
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
import sv.fedecredito.models.Municipality;

public class MunicipalityAdapter extends BaseAdapter {

    /**
     * Stores ids rather than the model object. Both ids are rewritten on every bind, so a recycled
     * row never reports the previous municipality.
     */
    public static class MunicipalityAdapterViewHolder {
        public int DepartmentId;
        public int MunicipioId;
        public TextView Name;
    }

    private Context mContext;
    private Typeface mRobotoLight;
    private ArrayList<Municipality> mMunicipalities;

    public MunicipalityAdapter(Context context, ArrayList<Municipality> municipalities) {
        mContext = context;
        mMunicipalities = municipalities;
        mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mMunicipalities.size();
    }

    @Override
    public Object getItem(int position) {
        // While getItemId is 0 for every row, this returns the actual Municipality at the
        // position.
        return mMunicipalities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        MunicipalityAdapterViewHolder municipalityAdapterViewHolder;

        if (convertView == null) {
            municipalityAdapterViewHolder = new MunicipalityAdapterViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_a, parent, false);
            municipalityAdapterViewHolder.Name = view.findViewById(R.id.text_view_spinner_item_a);
        } else {
            view = convertView;
            municipalityAdapterViewHolder = (MunicipalityAdapterViewHolder) view.getTag();
        }

        municipalityAdapterViewHolder.Name.setText(mMunicipalities.get(position).getName());

        municipalityAdapterViewHolder.MunicipioId = mMunicipalities.get(position).getId();
        municipalityAdapterViewHolder.DepartmentId = mMunicipalities.get(position).getIdDepartment();

        municipalityAdapterViewHolder.Name.setTypeface(mRobotoLight);

        // The tag is set on every bind; for a recycled view it is the same holder that was read
        // from it.
        view.setTag(municipalityAdapterViewHolder);

        return view;
    }
}
