/*
 * Lists the promotions of one store; each row shows the promotion picture, title, description and
 * terms text. getView reuses rows through a holder kept in the view's tag, loads the picture with
 * Glide, and sets texts and typefaces on every bind. It also collapses the terms section each
 * time, so every row is drawn with its terms hidden. The bound Promotion is kept in the holder for
 * code that reads the tag.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Promotion;

/**
 * Adaptador para la lista de promociones de una tienda
 */
public class PromoStoreAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Promotion> mPromotionList;
	private String mLogoUrl;
	private Typeface mFont;
	private Typeface mFontLight;

	public PromoStoreAdapter(Context pContext, ArrayList<Promotion> pContas, String pLogoUrl)
	{
		mContext = pContext;
		mPromotionList  = pContas;
		mFont= FontsManager.getInstance(mContext).getRobotoMedium();
		mFontLight =FontsManager.getInstance(mContext).getRobotoLight();
		mLogoUrl = pLogoUrl;
	}

	@Override
	public int getCount() {
		return mPromotionList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed through the adapter; the bound Promotion is reachable only
		// through the holder in the row's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PromoStoreHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new PromoStoreHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_element_partner_store_promo, parent, false);
			viewHolder.Logo = (ImageView) convertView.findViewById(R.id.image_view_partner_logo);
			viewHolder.Title = (TextView) convertView.findViewById(R.id.text_view_partner_title);
			viewHolder.Description = (TextView) convertView.findViewById(R.id.text_view_description);
			viewHolder.Terms = (TextView) convertView.findViewById(R.id.text_view_terms_and_conditions);
			viewHolder.TermsDescriptions = (TextView) convertView.findViewById(R.id.text_view_terms_and_conditions_descriptions);
			viewHolder.TermsLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout_terms_and_conditions);
		}
		else
		{
			viewHolder = (PromoStoreHolder) convertView.getTag();
		}

		// The promotion's own picture goes into the Logo view, cached on disk with a placeholder
		// on failure; Glide drops any earlier request for a recycled view.
		Glide.with(mContext)
				.load(mPromotionList.get(position).getPicture())
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL) )
				.apply(RequestOptions.errorOf(R.drawable.image_place_holder))
				.into(viewHolder.Logo);
		viewHolder.Title.setText(mPromotionList.get(position).getTitle());
		viewHolder.Description.setText(mPromotionList.get(position).getDescription());
		viewHolder.TermsDescriptions.setText(mPromotionList.get(position).getTerms());
		viewHolder.Promotion = mPromotionList.get(position);

		// The title and the terms heading use the medium face; the description and the terms text
		// use the light one.
		viewHolder.Title.setTypeface(mFont);
		viewHolder.Description.setTypeface(mFontLight);
		viewHolder.Terms.setTypeface(mFont);
		viewHolder.TermsDescriptions.setTypeface(mFontLight);

		// Every bind pulls the terms layout up with a bottom margin of -115 pixels and hides it,
		// so a recycled row starts collapsed whatever state its earlier use left. The existing
		// params object is changed in place.
		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.TermsLayout.getLayoutParams();
		linearLayoutParams.bottomMargin = -115;
		viewHolder.TermsLayout.setVisibility(View.GONE);
		convertView.setTag(viewHolder);
		return convertView;
	}

	public static class PromoStoreHolder
	{
		public ImageView Logo;
		public TextView Title;
		public TextView Description;
		public TextView Terms;
		public TextView TermsDescriptions;
		public LinearLayout TermsLayout;
		public Promotion Promotion;
	}
}
