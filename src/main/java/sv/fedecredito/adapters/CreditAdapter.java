/*
 * Renders a sectioned list of credits. Section entries marked as sections become headers, and the
 * rest are cast to Producto and shown with product number, capital balance, quota, granted amount,
 * current balance and amount in arrears. Each value label uses the medium font and each tag label
 * the light font, both fetched once in the constructor. Every call inflates a new view, and the
 * arrears amount is colored black when it is zero and red otherwise.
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

public class CreditAdapter extends ArrayAdapter<Section>
{
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Section> mProductList;

    private Typeface mFontLight, mFont;

    public CreditAdapter(Context context, ArrayList<Section> obj)
    {
        // Resource id 0 is passed since getView supplies its own layouts; getCount comes from
        // ArrayAdapter over the same list.
        super(context, 0, obj);
        this.mContext = context;
        this.mProductList = obj;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A null entry skips both branches, so the view passed in is returned as is.
        Section item = mProductList.get(position);
        if (item != null)
        {
            if(item.isSection())
            {
                SectionItem sectionItem = (SectionItem) item;

                // Headers are inflated with a null parent and have their click and long-click
                // handling removed, so a tap on a section title does nothing.
                view = mInflater.inflate(R.layout.list_header_section, null);

                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);

                TextView titleTextView = (TextView) view.findViewById(R.id.text_view_header_section_title);
                titleTextView.setText(sectionItem.getTitle());
                titleTextView.setTypeface(mFont);
            }
            else
            {
                Producto product = (Producto)item;
                // Fields are found directly on the new view each time; there is no holder because
                // the view is never reused here.
                view = mInflater.inflate(R.layout.list_element_credit, null);

                TextView creditNumberTagTextView    = (TextView)view.findViewById(R.id.text_view_credit_number_tag);
                TextView creditNumbertextView        = (TextView)view.findViewById(R.id.text_view_credit_number);

                TextView capitalBalanceTagTextView  = (TextView)view.findViewById(R.id.text_view_capital_balance_tag);
                TextView capitalBalanceTextView     = (TextView)view.findViewById(R.id.text_view_capital_balance);

                TextView quotaTagTextView           = (TextView)view.findViewById(R.id.text_view_amount_of_quota_tag);
                TextView quotaTextView              = (TextView)view.findViewById(R.id.text_view_amount_of_quota);

                TextView grantedTagTextView         = (TextView)view.findViewById(R.id.text_view_amount_granted_tag);
                TextView grantedTextview            = (TextView)view.findViewById(R.id.text_view_amount_granted);

                TextView currentBalanceTagTextView  = (TextView)view.findViewById(R.id.text_view_current_balance_tag);
                TextView currentBalanceTextview     = (TextView)view.findViewById(R.id.text_view_current_balance);

                TextView inArrearsTagTextView       = (TextView)view.findViewById(R.id.text_view_in_arrears_tag);
                TextView inArrearsTextview          = (TextView)view.findViewById(R.id.text_view_in_arrears);

                // Tag labels use the light font and values the medium font, pairing each caption
                // with its number.
                creditNumberTagTextView.setTypeface(mFontLight);
                creditNumbertextView.setTypeface(mFont);

                capitalBalanceTagTextView.setTypeface(mFontLight);
                capitalBalanceTextView.setTypeface(mFont);

                quotaTagTextView.setTypeface(mFontLight);
                quotaTextView.setTypeface(mFont);

                grantedTagTextView.setTypeface(mFontLight);
                grantedTextview.setTypeface(mFont);

                currentBalanceTagTextView.setTypeface(mFontLight);
                currentBalanceTextview.setTypeface(mFont);

                inArrearsTagTextView.setTypeface(mFontLight);
                inArrearsTextview.setTypeface(mFont);


                creditNumbertextView.setText(product.getNumeroProducto());
                // Each amount is converted with String.valueOf and shown through
                // Utility.getValanceRepresentation, so every money field is formatted by that one
                // helper.
                capitalBalanceTextView.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoCapital())));
                quotaTextView.setText(Utility.getValanceRepresentation(String.valueOf(product.getCuota())));
                grantedTextview.setText(Utility.getValanceRepresentation(String.valueOf(product.getMonto())));
                currentBalanceTextview.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoActual())));

                // The comparison is exact: only a value of exactly 0.0 gets the black color, and
                // any nonzero amount, even 0.001, is shown in red. Both branches set the text the
                // same way and differ only in color.
                if(product.getSaldoMora() == 0.00)
                {
                    inArrearsTextview.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoMora())));
                    inArrearsTextview.setTextColor(mContext.getResources().getColor(R.color.fedemovil_black_text_color));
                }
                else
                {
                    inArrearsTextview.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoMora())));
                    inArrearsTextview.setTextColor(mContext.getResources().getColor(R.color.fedemovil_red_color));
                }
            }
        }

        return view;
    }

}
