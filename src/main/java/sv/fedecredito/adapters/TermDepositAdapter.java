/*
 * Renders a flat list that mixes section headers and term deposit products, choosing the row
 * layout for each entry from Section.isSection(). Header entries are cast to SectionItem and show
 * only a title. Other entries are cast to Producto and show alias, dates, balance, product number
 * and agreed term. Text is formatted through Utility, and the typefaces come from FontsManager,
 * loaded once in the constructor.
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

public class TermDepositAdapter extends ArrayAdapter<Section> {


    /**
     * Same list that is passed to the ArrayAdapter superclass, so getView and the superclass's
     * count read the same entries.
     */
    private ArrayList<Section> mProductList;
    private LayoutInflater mInflater;
    private Context mContext;
    private Typeface mFont;
    private Typeface mFontLight;

    public TermDepositAdapter(Context context, ArrayList<Section> products) {
        super(context, 0, products);
        this.mContext = context;
        mProductList = products;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Section section = mProductList.get(position);
        View currentView = convertView;


        // A null entry gets no binding: convertView is returned as it came, and it may be null.
        if (section != null) {

            if (section.isSection()) {
                SectionItem sectionItem = (SectionItem) section;
                // A new view is inflated on every call instead of reusing convertView, so a
                // recycled product row is never bound as a header, or the reverse.
                currentView = mInflater.inflate(R.layout.list_header_section, null);
                // Listeners are cleared and long press is disabled, so the header row itself does
                // not react to clicks or long presses.
                currentView.setOnClickListener(null);
                currentView.setOnLongClickListener(null);
                currentView.setLongClickable(false);

                TextView title = (TextView) currentView.findViewById(R.id.text_view_header_section_title);
                title.setText(sectionItem.getTitle());
                title.setTypeface(mFont);

            } else {

                // Any entry that is not a section is taken to be a Producto; another Section type
                // would fail this cast.
                Producto product = (Producto) section;

                // Inflate your custom row layout as usual
                currentView = mInflater.inflate( R.layout.list_element_term_deposit, null);

                // Get the TextView Controls
                TextView alias = (TextView) currentView.findViewById(R.id.text_view_alias);
                TextView openingDateTag = (TextView) currentView.findViewById(R.id.text_view_opening_date_tag);
                TextView openingDate = (TextView) currentView.findViewById(R.id.text_view_opening_date);
                TextView currentBalance = (TextView) currentView.findViewById(R.id.text_view_current_balance);
                TextView dueDateTag = (TextView) currentView.findViewById(R.id.text_view_due_date_tag);
                TextView dueDate = (TextView) currentView.findViewById(R.id.text_view_due_date);
                TextView productNumber = (TextView) currentView.findViewById(R.id.text_view_product_number);
                TextView agreedPeriodTag = (TextView) currentView.findViewById(R.id.text_view_agreed_period_tag);
                TextView agreedPeriod = (TextView) currentView.findViewById(R.id.text_view_agreed_period);


                //Setting Fonts
                alias.setTypeface(mFontLight);
                openingDateTag.setTypeface(mFontLight);
                openingDate.setTypeface(mFontLight);
                currentBalance.setTypeface(mFont);
                dueDateTag.setTypeface(mFontLight);
                dueDate.setTypeface(mFontLight);
                productNumber.setTypeface(mFontLight);
                agreedPeriodTag.setTypeface(mFontLight);
                agreedPeriod.setTypeface(mFontLight);


                //Setting data
                alias.setText(product.getAlias());
                // Opening and due dates go through the same Utility date formatter. The balance
                // number is turned into a string first because the formatter takes text.
                openingDate.setText(Utility.getDateWithSlash(product.getFechaApertura()));
                currentBalance.setText(Utility.getValanceRepresentation(String.valueOf(product.getSaldoActual())));
                dueDate.setText(Utility.getDateWithSlash(product.getFechaVencimiento()));
                productNumber.setText(product.getNumeroProducto());
                // A term of exactly 1 takes the singular day string and any other value the
                // plural, so 30 gives "30 " followed by text_days.
                String periodTag = product.getPlazoPactado() == 1 ? mContext.getString(R.string.text_day) : mContext.getString(R.string.text_days);
                agreedPeriod.setText(String.valueOf(product.getPlazoPactado()) + " " + periodTag);

            }
        }
        return currentView;
    }

}
