/*
 * Renders an array of amount strings as centred spinner rows, treating position 0 differently from
 * the rest. getView inflates or recycles the shared spinner layout, writes the text and typeface,
 * and stores the raw string in the holder it tags onto the row. Position 0 is shown as given in
 * the medium typeface. Every other entry gets a dollar-sign prefix and the light typeface.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;

public class PhoneCreditAmountAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mAmounts;
    private Typeface mRobotoLight;
    /**
     * Holds the typeface returned by getRobotoMedium and is applied only to position 0.
     */
    private Typeface mRobotoBold;

    public PhoneCreditAmountAdapter(Context context, String[] amountsList) {

        mContext = context;
        mAmounts = amountsList;
        mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
        mRobotoBold = FontsManager.getInstance(mContext).getRobotoMedium();

    }

    @Override
    public int getCount() {
        return mAmounts.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw string, without the dollar prefix that getView adds for display.
        return mAmounts[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {


        PhoneCreditAdapterViewHolder phoneCreditAdapterViewHolder;
        View phoneCreditAdapterView;

        if (convertView == null){

            phoneCreditAdapterViewHolder = new PhoneCreditAdapterViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            phoneCreditAdapterView = inflater.inflate(R.layout.spinner_fedemovil_item_d, viewGroup, false);
            phoneCreditAdapterViewHolder.Name = (TextView) phoneCreditAdapterView.findViewById(R.id.text_view_spinner_item_a);
        }else {

            phoneCreditAdapterViewHolder = (PhoneCreditAdapterViewHolder) convertView.getTag();
            phoneCreditAdapterView = convertView;
        }

        // Only the first element escapes the prefix: for the array {"Select", "5", "10"} the rows
        // read Select, $5 and $10, with Select in medium type.
        if (i == 0){

            phoneCreditAdapterViewHolder.Name.setText(mAmounts[i]);
            phoneCreditAdapterViewHolder.Name.setTypeface(mRobotoBold);
        }else {

            phoneCreditAdapterViewHolder.Name.setText("$"+mAmounts[i]);
            phoneCreditAdapterViewHolder.Name.setTypeface(mRobotoLight);
        }

        // Amount keeps the unprefixed string, so code that reads the tag gets "5" rather than
        // "$5".
        phoneCreditAdapterViewHolder.Amount = mAmounts[i];
        // Gravity is set again on every bind, together with text and typeface, so all rows end up
        // centred whether inflated or reused.
        phoneCreditAdapterViewHolder.Name.setGravity(Gravity.CENTER);
        phoneCreditAdapterView.setTag(phoneCreditAdapterViewHolder);

        return phoneCreditAdapterView;
    }

    public static class PhoneCreditAdapterViewHolder{

        public String Amount;
        public TextView Name;
    }
}
