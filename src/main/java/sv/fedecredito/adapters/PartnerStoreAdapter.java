/*
 * Turns a caller-supplied list of Store objects into rows showing each store's logo and name, and
 * dims rows whose store has no promotions. getView inflates or recycles a row, loads the logo URL
 * through Glide into the row's ImageView and sets the name in the shared light typeface. It then
 * sets alpha, text colour and the visibility of a no-promotions message according to whether
 * getPromotions() is empty. The holder kept in each row's tag also records the Store shown, which
 * is how the row's data can be reached, since getItem returns null.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Store;

public class PartnerStoreAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Store> mStoreList;
    private Typeface mFont;

    public PartnerStoreAdapter(Context context, ArrayList<Store> storeList){

        mContext = context;
        // The list is held by reference, not copied; after the caller changes it,
        // notifyDataSetChanged must be called so that getCount and getView agree.
        mStoreList = storeList;
        mFont = FontsManager.getInstance(mContext).getRobotoLight();
    }


    @Override
    public int getCount() {
        return mStoreList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        PartnerStoreViewHolder partnerStoreViewHolder;
        View partnerStoreView = convertView;

        if (convertView == null){

            partnerStoreViewHolder = new PartnerStoreViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            partnerStoreView = inflater.inflate(R.layout.list_element_partner_store, viewGroup, false);

            partnerStoreViewHolder.Logo = partnerStoreView.findViewById(R.id.image_view_partner_logo);
            partnerStoreViewHolder.Name = partnerStoreView.findViewById(R.id.text_view_partner_name);
            partnerStoreViewHolder.Message = partnerStoreView.findViewById(R.id.text_view_no_promos_message);
        }else {

            partnerStoreViewHolder = (PartnerStoreViewHolder) convertView.getTag();
        }

        // Glide replaces any earlier request on the same ImageView, so a reused row does not end
        // up showing the previous store's logo. DiskCacheStrategy.ALL caches both the original and
        // the transformed image, and a failed load shows image_place_holder.
        Glide.with(mContext)
                .load(mStoreList.get(i).getLogoUrl())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into(partnerStoreViewHolder.Logo);

        partnerStoreViewHolder.Name.setText(mStoreList.get(i).getName());
        partnerStoreViewHolder.Name.setTypeface(mFont);

        partnerStoreViewHolder.Store = mStoreList.get(i);

        // Both branches set all three properties because a reused row may still carry the styling
        // of its previous position: a row dimmed to 0.3 alpha and then reused for a store with
        // promotions is set back to 1. getPromotions() must not return null here.
        if (mStoreList.get(i).getPromotions().isEmpty()){

            partnerStoreViewHolder.Logo.setAlpha(0.3f);
            partnerStoreViewHolder.Name.setTextColor(Color.DKGRAY);
            partnerStoreViewHolder.Message.setVisibility(View.VISIBLE);

        }else {

            partnerStoreViewHolder.Logo.setAlpha(1f);
            partnerStoreViewHolder.Name.setTextColor(Color.BLACK);
            partnerStoreViewHolder.Message.setVisibility(View.GONE);
        }

        partnerStoreView.setTag(partnerStoreViewHolder);

        return partnerStoreView;
    }

    public static class PartnerStoreViewHolder{

        public Store Store;
        public ImageView Logo;
        public TextView Name;
        public TextView Message;
    }

}
