/*
 * Fills a list that mixes section headers with programmed-saving product rows, both stored as
 * Section entries. For each position getView asks isSection. A header is cast to SectionItem and
 * shows its title. Any other entry is cast to Producto and shows its alias, fee, current balance,
 * due date, product number and next fee date, with amounts and dates formatted through Utility.
 * convertView is never reused and every call inflates a fresh layout, so a recycled view of the
 * other row kind can't leak into a position.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.Utilities.SectionItem;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

public class ProgrammedSavingAdapter extends ArrayAdapter<Section> {

	private ArrayList<Section> mProductList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Typeface mFont;
	private Typeface mFontLight;

	public ProgrammedSavingAdapter(Context context, ArrayList<Section> productList)
	{
		// The layout resource is 0 because getView inflates its own layouts; the superclass still
		// holds productList and answers getCount and getItem from it.
		super(context, 0, productList);
		this.mContext = context;
		this.mProductList = productList;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFont = FontsManager.getInstance(mContext).getRobotoMedium();
		mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Section section = mProductList.get(position);
		// A null entry skips all binding and returns convertView exactly as it was passed in.
		if(section != null)
		{
			if(section.isSection()){//si es section entonces mostrara headers
				SectionItem itemheaderview = (SectionItem) section;
				convertView = mInflater.inflate(R.layout.list_header_section, null);

				// setOnClickListener makes the header clickable, so it takes taps for itself and
				// the list's item-click handling does not fire for headers; long presses are
				// switched off as well.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				TextView titleTextView = (TextView) convertView.findViewById(R.id.text_view_header_section_title);
				titleTextView.setText(itemheaderview.getTitle());
				titleTextView.setTypeface(mFont);
			}
			else{//sino estamos agregando contenido a la lista
				// The cast relies on every entry whose isSection is false being a Producto; any
				// other Section type throws ClassCastException here.
				final Producto entryitem = (Producto) section;
				convertView = mInflater.inflate(R.layout.list_element_programmed_saving, null);
				TextView aliasTextView = (TextView) convertView.findViewById(R.id.text_view_alias);
				TextView fixedFeeTag = (TextView) convertView.findViewById(R.id.text_view_monthly_fee_tag);
				TextView monthlyFeeTextView = (TextView) convertView.findViewById(R.id.text_view_monthly_fee);//cuota
				TextView recentBalanceTextView = (TextView) convertView.findViewById(R.id.text_view_current_balance);//saldo actual
				TextView dueDateTagTextView = (TextView) convertView.findViewById(R.id.text_due_date_tag);
				TextView dueDateTextView = (TextView) convertView.findViewById(R.id.text_due_date);//vencimiento
				TextView accountNumberTextView = (TextView) convertView.findViewById(R.id.text_view_product_number);//num de cuenta
				TextView nextFeeTagTextView = (TextView) convertView.findViewById(R.id.text_view_next_fee_tag);
				TextView nextFeeTextView = (TextView) convertView.findViewById(R.id.text_view_next_fee);//proximo pago


				aliasTextView.setTypeface(mFontLight);
				fixedFeeTag.setTypeface(mFontLight);
				monthlyFeeTextView.setTypeface(mFontLight);
				// Only the current balance uses the medium face; the tag labels keep their layout
				// text and just get the light face.
				recentBalanceTextView.setTypeface(mFont);
				dueDateTagTextView.setTypeface(mFontLight);
				dueDateTextView.setTypeface(mFontLight);
				accountNumberTextView.setTypeface(mFontLight);
				nextFeeTagTextView.setTypeface(mFontLight);
				nextFeeTextView.setTypeface(mFontLight);

				aliasTextView.setText(entryitem.getAlias());
				// Fee and balance are turned into strings with String.valueOf before Utility
				// formats them as balances.
				monthlyFeeTextView.setText(Utility.getValanceRepresentation(String.valueOf(entryitem.getCuota())));
				recentBalanceTextView.setText(Utility.getValanceRepresentation(String.valueOf(entryitem.getSaldoActual())));
				dueDateTextView.setText(Utility.getDateWithSlash(entryitem.getFechaVencimiento()));
				accountNumberTextView.setText(entryitem.getNumeroProducto());
				nextFeeTextView.setText(Utility.getDateWithSlash(entryitem.getFechaProxCuota()));
			}
		}
		return convertView;
	}
}
