/*
 * Fills a grid with CollectorCategory entries, each cell showing a logo and the category
 * description. getView follows the view-holder pattern, keeping the logo, description and
 * container views plus the current entry in a holder stored as the view's tag. The logo comes from
 * Glide: category codes 5 to 8 load bundled drawables through setLogo, three of them tinted dark
 * green, and any other code loads the entry's getLogo() value, with a placeholder image if the
 * load fails.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.CollectorCategory;

public class CollectorCategoryAdapter extends BaseAdapter {
    private Context                     mContext;
    private ArrayList<CollectorCategory> mCollectorCategoryList;
    private Typeface                     mFontLight;

    public CollectorCategoryAdapter(Context context, ArrayList<CollectorCategory> collectorCategoryList)
    {
        mContext                = context;
        mCollectorCategoryList  = collectorCategoryList;

        mFontLight               = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount()
    {
        return mCollectorCategoryList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CollectorCategoryAdapterHolder holder;

        if (convertView == null)
        {
            holder = new CollectorCategoryAdapterHolder();

            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView             = inflater.inflate(R.layout.grid_view_simple_element_a, parent, false);
            holder.Logo             = (ImageView)convertView.findViewById(R.id.image_view_logo_collector);
            holder.Description      = (TextView)convertView.findViewById(R.id.text_view_description);
            holder.container        = (LinearLayout)convertView.findViewById(R.id.layout_container_item);
        }
        else
            holder = (CollectorCategoryAdapterHolder)convertView.getTag();

        AQuery aq = new AQuery(convertView);

        holder.Description.setText(mCollectorCategoryList.get(position).getDescripcion());
        holder.CollectorCategory = mCollectorCategoryList.get(position);
        // The tint is cleared first because a recycled view may carry the green filter from a row
        // with code 6, 7 or 8; without this, a code-5 or default logo would be drawn tinted.
        holder.Logo.clearColorFilter();

        // Each case ends in break, so only one load request is issued per row for the holder's
        // ImageView.
        switch (mCollectorCategoryList.get(position).getCodCategoria())
        {
            case 5:
                setLogo(R.drawable.ic_insurance_icon_fede, holder.Logo);
                break;

            case 6:
                setLogo(R.drawable.ic_automotor, holder.Logo);
                // The filter is set right after the load request starts; Glide fills the image
                // later, and the ImageView's filter applies to whatever drawable it then shows.
                holder.Logo.setColorFilter(mContext.getResources().getColor(R.color.fedemovil_dark_green));
                break;

            case 7:
                setLogo(R.drawable.ic_shopping_car, holder.Logo);
                holder.Logo.setColorFilter(mContext.getResources().getColor(R.color.fedemovil_dark_green));
                break;

            case 8:
                setLogo(R.drawable.ic_college, holder.Logo);
                holder.Logo.setColorFilter(mContext.getResources().getColor(R.color.fedemovil_dark_green));
                break;

            default:
                // Disk cache strategy ALL keeps both the source and the transformed image on disk,
                // so scrolling back to a cell can reuse them instead of fetching again; a failed
                // load shows image_place_holder.
                Glide.with(mContext)
                        .load(mCollectorCategoryList.get(position).getLogo())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                        .into(holder.Logo);
                break;
        }

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Uses the same cache and error options as the default branch, so bundled and remote logos
     * load through one Glide path into the given ImageView.
     */
    private void setLogo(int idDrawable, ImageView holder)
    {
        Glide.with(mContext)
                .load(idDrawable)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into(holder);
    }

    public static class CollectorCategoryAdapterHolder
    {
        public ImageView            Logo;
        public TextView             Description;
        public CollectorCategory    CollectorCategory;
        public LinearLayout         container;
    }
}
