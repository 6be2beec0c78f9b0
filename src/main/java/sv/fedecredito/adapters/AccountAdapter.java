/*
 * Renders a mixed list of Section items for a ListView. Entries whose isSection() is true become
 * title headers, and the rest are cast to Producto and shown as account rows with alias, product
 * number, available balance and current balance. The constructor fetches the inflater and two
 * typefaces once, and getView reuses them for every row. Row count comes from ArrayAdapter over
 * the list passed to super, while getView reads mProductList by position, so both must hold the
 * same items.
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

public class AccountAdapter extends ArrayAdapter<Section>
{
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Section> mProductList;

    private Typeface mFontLight, mFont;

    public AccountAdapter(Context context, ArrayList<Section> obj)
    {
        // Resource id 0 is passed because getView inflates its own layouts and never relies on
        // ArrayAdapter's default row view.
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
        Section item = mProductList.get(position);
        if (item != null)
        {
            // The item type decides the cast: headers must be SectionItem and all other entries
            // Producto, otherwise the cast throws ClassCastException.
            if(item.isSection())
            {
                SectionItem sectionItem = (SectionItem) item;

                // A new view is inflated on every call, so the view passed in is replaced and each
                // row starts from the layout's defaults.
                view = mInflater.inflate(R.layout.list_header_section, null);
                // Headers drop click and long-click handling so tapping a section title does
                // nothing.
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
                view = mInflater.inflate(R.layout.list_element_account, null);

                TextView aliasTextView                  = (TextView)view.findViewById(R.id.text_view_alias);
                TextView avaliableBalanceTagTextView    = (TextView)view.findViewById(R.id.text_view_available_balance_tag);
                TextView productNumberTextView          = (TextView)view.findViewById(R.id.text_view_product_number);
                TextView avaliableBalanceTextView       = (TextView)view.findViewById(R.id.text_view_available_balance);
                TextView currentBalanceTag              = (TextView)view.findViewById(R.id.text_view_current_balance_tag);
                TextView currentBalance                 = (TextView)view.findViewById(R.id.text_view_current_balance);

                aliasTextView.setTypeface(mFontLight);
                productNumberTextView.setTypeface(mFontLight);
                avaliableBalanceTagTextView.setTypeface(mFontLight);
                avaliableBalanceTextView.setTypeface(mFontLight);
                currentBalanceTag.setTypeface(mFontLight);
                currentBalance.setTypeface(mFontLight);

                aliasTextView.setText(product.getAlias());
                productNumberTextView.setText(product.getNumeroProducto());
                // Balances are turned into strings with String.valueOf and passed to
                // Utility.getValanceRepresentation for display, while the two tag labels keep the
                // text their layout gives them.
                avaliableBalanceTextView.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoDisponible())));
                currentBalance.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoActual())));
            }
        }

        return view;
    }

}
