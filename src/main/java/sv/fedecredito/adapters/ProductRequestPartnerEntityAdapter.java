/*
 * Binds a list of PartnerEntity models to dropdown rows that show each entity's name. The
 * constructor fetches a light and a medium typeface once from FontsManager. getView inflates a row
 * or reuses a recycled one, and keeps the row's name TextView in a holder stored as the view's
 * tag. It draws the first row in the medium face and every other row in the light face.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.PartnerEntity;

/**
 * Adaptador para la lista de entidades socias en la solicitud de productos
 */

public class ProductRequestPartnerEntityAdapter  extends BaseAdapter {

	private Context mContext;
	private List<PartnerEntity> mPartnerEntities;
	private Typeface mRobotoLight;
	private Typeface mRobotoMedium;

	public ProductRequestPartnerEntityAdapter(Context pContext, List<PartnerEntity> pPartnerEntities)
	{
		mContext = pContext;
		mPartnerEntities = pPartnerEntities;
		mRobotoLight =  FontsManager.getInstance(mContext).getRobotoLight();
		mRobotoMedium=  FontsManager.getInstance(mContext).getRobotoMedium();
	}

	@Override
	public int getCount() {
		return mPartnerEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mPartnerEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows are told apart by position or by the PartnerEntity
		// held in the holder.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PartnerEntityAdapterViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new PartnerEntityAdapterViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_d, parent, false);

			TextView nameTextView = (TextView) convertView.findViewById(R.id.text_view_spinner_item_a);
			viewHolder.Name = nameTextView;
		}
		else
		{
			// A recycled row already carries the holder that the setTag call below stored on an
			// earlier bind.
			viewHolder = (PartnerEntityAdapterViewHolder) convertView.getTag();
		}

		viewHolder.Name.setText(mPartnerEntities.get(position).getName());
		viewHolder.PartnerEntity = mPartnerEntities.get(position);
		// Both branches set a face because rows are recycled: without the else, a view first used
		// for position 0 would keep the medium face at other positions.
		if(position == 0)
		{
			viewHolder.Name.setTypeface(mRobotoMedium);
		}
		else
		{
			viewHolder.Name.setTypeface(mRobotoLight);
		}
		convertView.setTag(viewHolder);
		return convertView;
	}

	public static class PartnerEntityAdapterViewHolder
	{
		public TextView Name;
		public PartnerEntity PartnerEntity;
	}
}
