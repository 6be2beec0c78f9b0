/*
 * Shows the month's promotions as image-only rows. getView inflates a row or takes a recycled one
 * along with the holder in its tag. It then loads the promotion picture with Glide into the
 * holder's ImageView. It also stores the promotion's id, picture URL and model in the holder, so
 * code reading the tag knows which promotion a row shows.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.models.Promotion;

/**
 * Adaptador para la lista de promos del mes
 */
public class PromoMonthAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Promotion> mListPromotion;

	public PromoMonthAdapter(Context pContext, ArrayList<Promotion> pList)
	{
		mContext = pContext;
		mListPromotion = pList;
	}

	@Override
	public int getCount() {
		return mListPromotion.size();
	}

	@Override
	public Object getItem(int position) {
		return mListPromotion.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not the promotion's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PromoMonthViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new PromoMonthViewHolder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_element_month_promo, parent, false);
			ImageView promoImage = (ImageView) convertView.findViewById(R.id.image_view_month_promo);
			viewHolder.ImageViewPromo = promoImage;

		}
		else
		{
			viewHolder = (PromoMonthViewHolder) convertView.getTag();
		}

		// Glide caches both source and transformed images on disk and shows the placeholder
		// drawable if loading fails. It also replaces any earlier request on a recycled ImageView,
		// so a reused row shows only its current picture.
		Glide.with(mContext)
				.load(mListPromotion.get(position).getPicture())
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL) )
				.apply(RequestOptions.errorOf(R.drawable.image_place_holder))
				.into(viewHolder.ImageViewPromo);
		viewHolder.Id = mListPromotion.get(position).getId();
		viewHolder.ImageUrl = mListPromotion.get(position).getPicture();
		viewHolder.Promotion = mListPromotion.get(position);
		convertView.setTag(viewHolder);

		return convertView;
	}

	/**
	 * Declared non-static, so each holder keeps a reference to its adapter.
	 */
	public class PromoMonthViewHolder
	{
		public ImageView ImageViewPromo;
		public int Id;
		public String ImageUrl;
		public Promotion Promotion;
	}
}
