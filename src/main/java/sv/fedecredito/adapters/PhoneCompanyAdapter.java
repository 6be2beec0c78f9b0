/*
 * Shows a list of Service entries as logo-only rows, loading each Service's getLogo() value with
 * Glide into a recycled or freshly inflated row. The row holder, stored as the view's tag, keeps
 * the ImageView and the Service displayed. That holder is the way to reach a row's data, because
 * getItem returns null and every item id is 0.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.models.Service;

public class PhoneCompanyAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Service> mServiceList;

    public PhoneCompanyAdapter(Context context, ArrayList<Service> serviceList){

        mContext = context;
        mServiceList = serviceList;
    }

    @Override
    public int getCount() {
        return mServiceList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        PhoneCompanyAdapterHolder phoneCompanyAdapterHolder;

        // convertView itself serves as the working row and is inflated when null; the holder is
        // created only together with a new row and is read back from the tag otherwise.
        if (convertView == null){

            phoneCompanyAdapterHolder = new PhoneCompanyAdapterHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.list_element_phone_company, viewGroup, false);
            phoneCompanyAdapterHolder.Logo = (ImageView) convertView.findViewById(R.id.image_view_company_logo);
        }else {

            phoneCompanyAdapterHolder = (PhoneCompanyAdapterHolder) convertView.getTag();
        }

        new AQuery(convertView);
        // The logo is reloaded on every bind; Glide clears any earlier request on the same
        // ImageView, and a failed load falls back to image_place_holder.
        Glide.with(mContext)
                .load(mServiceList.get(i).getLogo())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into(phoneCompanyAdapterHolder.Logo);

        // Company is overwritten on each bind so that a reused row's holder names the Service now
        // shown, not the previous one.
        phoneCompanyAdapterHolder.Company = mServiceList.get(i);
        convertView.setTag(phoneCompanyAdapterHolder);

        return convertView;
    }

    public static class PhoneCompanyAdapterHolder{

        public ImageView Logo;
        public Service Company;
    }
}
