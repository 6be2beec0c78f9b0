/*
 * Shows promotion categories as rows with an icon and a name, reusing rows through a holder kept
 * in each view's tag. getView picks the icon source per category: ids -1 and -2 use a local
 * drawable from getIconId, and any other id loads the getIcon URL through AQuery into the same
 * ImageView. The holder also keeps the bound PromoCategory, and getItemId returns the category's
 * own id.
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

import com.androidquery.AQuery;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.PromoCategory;

/**
 * Adaptador para la lista de categorias de promos
 */
public class PromoCategoriesAdapter  extends BaseAdapter {

	private Context mContext;
	private ArrayList<PromoCategory> mCategoriesList;
	private Typeface mRobotoLightFont;

	public PromoCategoriesAdapter(Context pContext, ArrayList<PromoCategory> pCategoryList)
	{
		mContext = pContext;
		mCategoriesList = pCategoryList;
		mRobotoLightFont = FontsManager.getInstance(mContext).getRobotoLight();
	}

	@Override
	public int getCount() {
		return mCategoriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategoriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mCategoriesList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PromoCategoryViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new PromoCategoryViewHolder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_category_promo_element, parent, false);
			ImageView categoryLogo = (ImageView) convertView.findViewById(R.id.image_view_promo_category_logo);
			viewHolder.ImageViewCategoryIcon = categoryLogo;
			TextView categoryName = (TextView) convertView.findViewById(R.id.text_view_category_name);
			viewHolder.TextViewCategoryName = categoryName;
		}
		else
		{
			viewHolder = (PromoCategoryViewHolder) convertView.getTag();
		}

		// For ids -1 or -2 the icon is a bundled resource; every other id goes to the remote
		// branch, which asks AQuery to load the getIcon URL with memory and file caching on.
		if(mCategoriesList.get(position).getId() == -2 || mCategoriesList.get(position).getId() == -1)
		{
			//mostrar la imagen propia de los iconos que se agregaron
			viewHolder.ImageViewCategoryIcon.setTag(AQuery.TAG_URL, null);
			// Clears the URL that AQuery recorded on this view for a previous remote load before
			// the local drawable is set.
			viewHolder
					.ImageViewCategoryIcon
					.setImageResource(mCategoriesList.get(position).getIconId());
		}
		else
		{
			((AQuery)(new AQuery(convertView)
					.id(R.id.image_view_promo_category_logo)))
					.image(mCategoriesList.get(position).getIcon(), true, true, 0, 0, null, -2, 1.0f);
		}
		// Name, bound category and typeface are set on every bind, whether the row is new or
		// recycled.
		viewHolder.TextViewCategoryName.setText(mCategoriesList.get(position).getCategoryName());
		viewHolder.Category = mCategoriesList.get(position);
		viewHolder.TextViewCategoryName.setTypeface(mRobotoLightFont);
		convertView.setTag(viewHolder);

		return convertView;
	}

	public static class PromoCategoryViewHolder
	{
		public ImageView ImageViewCategoryIcon;
		public TextView TextViewCategoryName;
		public PromoCategory Category;
	}
}
