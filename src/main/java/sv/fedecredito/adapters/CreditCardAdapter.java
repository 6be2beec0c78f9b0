/*
 * Builds the rows of a sectioned credit card list. Header entries show a title, and each Producto
 * entry shows alias, masked card number, card type, balances, minimum payment, payment date,
 * amount in arrears and a card image. A fresh layout is inflated on every call and its fields are
 * looked up, styled and filled in place, with the card picture fetched asynchronously by Glide
 * when the product has a URL. The inflater and fonts are obtained once in the constructor and
 * shared by all rows.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.Utilities.SectionItem;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

public class CreditCardAdapter extends ArrayAdapter<Section>
{
    private Context mContext;
    private ArrayList<Section> mProductList;

    private LayoutInflater mInflater;
    private Typeface mFontLight, mFont;

    public CreditCardAdapter(Context context, ArrayList<Section> objects)
    {
        // Passing resource 0 to ArrayAdapter is enough because getView never uses a default row
        // layout; the item count still comes from the list handed to super.
        super(context, 0, objects);

        this.mContext = context;
        this.mProductList = objects;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Positions index mProductList; a null entry returns the incoming view unchanged.
        Section item = mProductList.get(position);
        if (item != null)
        {
            if(item.isSection())
            {
                SectionItem sectionItem = (SectionItem) item;

                // Section headers lose click and long-click handling so only product rows react to
                // taps.
                convertView = mInflater.inflate(R.layout.list_header_section, null);

                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);

                TextView titleTextView = (TextView) convertView.findViewById(R.id.text_view_header_section_title);
                titleTextView.setText(sectionItem.getTitle());
                titleTextView.setTypeface(mFont);
            }
            else
            {
                Producto product = (Producto)item;
                // Product rows use list_element_credit_card and are inflated with no parent, so
                // each call creates a new view rather than reusing convertView.
                convertView = mInflater.inflate(R.layout.list_element_credit_card, null);

                AQuery aq = new AQuery(convertView);

                TextView aliasTextView                          = (TextView)convertView.findViewById(R.id.text_view_credit_card_alias);
                TextView creditCardNumberTextView               = (TextView)convertView.findViewById(R.id.text_view_credit_card_number);
                TextView creditCardTypeTextView                 = (TextView)convertView.findViewById(R.id.text_view_credit_card_type);

                TextView currentBalanceTagTextview              = (TextView)convertView.findViewById(R.id.text_view_current_balance_tag);
                TextView avaliableForPurchaseTagTextview        = (TextView)convertView.findViewById(R.id.text_view_available_for_purchase_tag);
                TextView minimumPaymentTagTextview              = (TextView)convertView.findViewById(R.id.text_view_minimum_payment_tag);

                TextView currentBalanceTextView                 = (TextView)convertView.findViewById(R.id.text_view_current_balance);
                TextView avaliableForPurcharseTextView          = (TextView)convertView.findViewById(R.id.text_view_available_for_purchase);
                TextView minimumPaymentTextview                 = (TextView)convertView.findViewById(R.id.text_view_minimum_payment);

                TextView paymentDateTagTextview                 = (TextView)convertView.findViewById(R.id.text_view_payment_date_tag);
                TextView inArrearsTagTextview                   = (TextView)convertView.findViewById(R.id.text_view_amount_in_arrears_tag);

                TextView paymentDateTextView                    = (TextView)convertView.findViewById(R.id.text_view_payment_date);
                TextView inArrearsTextview                      = (TextView)convertView.findViewById(R.id.text_view_amount_in_arrears);

                aliasTextView.setTypeface(mFont);
                creditCardNumberTextView.setTypeface(mFontLight);
                creditCardTypeTextView.setTypeface(mFont);
                currentBalanceTagTextview.setTypeface(mFontLight);
                avaliableForPurchaseTagTextview.setTypeface(mFontLight);
                minimumPaymentTagTextview.setTypeface(mFontLight);
                currentBalanceTextView.setTypeface(mFont);
                avaliableForPurcharseTextView.setTypeface(mFont);
                minimumPaymentTextview.setTypeface(mFont);
                paymentDateTagTextview.setTypeface(mFontLight);
                inArrearsTagTextview.setTypeface(mFontLight);
                paymentDateTextView.setTypeface(mFont);
                inArrearsTextview.setTypeface(mFont);

                aliasTextView.setText(product.getAlias());
                // Only the characters from index 12 to the end are kept after a fixed mask, so the
                // number needs at least 12 characters; for "1234567812345678" the row shows "****
                // **** **** 5678".
                creditCardNumberTextView.setText("**** **** **** " + product.getNumeroProducto().substring(12, product.getNumeroProducto().length()));
                creditCardTypeTextView.setText(product.getTipoTarjeta());
                currentBalanceTextView.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoActual())));
                avaliableForPurcharseTextView.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoDisponible())));
                minimumPaymentTextview.setText(Utility.getValanceRepresentation(String.valueOf(product.getPagoMinimo())));
                // The payment date goes through Utility.getDateWithSlash, while every amount goes
                // through Utility.getValanceRepresentation after String.valueOf.
                paymentDateTextView.setText(Utility.getDateWithSlash(product.getFechaPago()));
                inArrearsTextview.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoMora())));

                // The exact comparison with 0.00 means only a zero arrears amount is black; any
                // other value, positive or negative, is red.
                if(product.getSaldoMora() == 0.00)
                    inArrearsTextview.setTextColor(mContext.getResources().getColor(R.color.fedemovil_black_text_color));
                else
                    inArrearsTextview.setTextColor(mContext.getResources().getColor(R.color.fedemovil_red_color));

                // The image is requested only when the URL differs from the empty string;
                // otherwise image_view_credit_card keeps what the freshly inflated layout defines.
                if(product.getUrl().compareTo("") != 0)
                {
                    // Glide loads in the background and fills the ImageView when done, caching
                    // source and result on disk; a failed load shows image_place_holder.
                    Glide.with(this.mContext)
                            .load(product.getUrl())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                            .into((ImageView)convertView.findViewById(R.id.image_view_credit_card));
                }
            }
        }

        return convertView;
    }
}
