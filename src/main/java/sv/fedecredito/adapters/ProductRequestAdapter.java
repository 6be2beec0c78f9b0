/*
 * Adapts a caller-supplied list of ProductRequest objects to spinner rows showing each item's
 * name, with the first row in the medium typeface and the rest in the light one. getView inflates
 * or recycles the shared spinner layout, writes the name, item and typeface, and stores a holder
 * in the row's tag so reused rows can be refilled. getItem returns the ProductRequest itself, and
 * the holder carries the same object for code that only has the row view.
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
import sv.fedecredito.models.ProductRequest;

public class ProductRequestAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductRequest> mProductRequestForms;
    private Typeface mRobotoLight;
    private Typeface mRobotoMedium;

    public ProductRequestAdapter(Context context, List<ProductRequest> productRequestForms){

        mContext = context;
        // Kept by reference; changes to the list show up only after the adapter is told that the
        // data changed.
        mProductRequestForms = productRequestForms;
        mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
        mRobotoMedium = FontsManager.getInstance(mContext).getRobotoMedium();
    }

    @Override
    public int getCount() {
        return mProductRequestForms.size();
    }

    @Override
    public Object getItem(int i) {
        return mProductRequestForms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ProductRequestViewHolder productRequestViewHolder;
        View productRequestView = convertView;

        if (convertView == null){

            productRequestViewHolder = new ProductRequestViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            productRequestView = inflater.inflate(R.layout.spinner_fedemovil_item_d, viewGroup, false);
            productRequestViewHolder.Name = productRequestView.findViewById(R.id.text_view_spinner_item_a);

        }else {

            productRequestViewHolder = (ProductRequestViewHolder) convertView.getTag();
        }

        productRequestViewHolder.Name.setText(mProductRequestForms.get(i).getName());
        productRequestViewHolder.ProductRequest = mProductRequestForms.get(i);

        // The typeface is set in both branches so that a reused row that last showed position 0
        // does not keep the medium face; in a three-item list only position 0 is medium.
        if (i == 0){

            productRequestViewHolder.Name.setTypeface(mRobotoMedium);
        }else {

            productRequestViewHolder.Name.setTypeface(mRobotoLight);
        }

        productRequestView.setTag(productRequestViewHolder);

        return productRequestView;
    }

    /**
     * Per-row cache of the name view and the ProductRequest shown, reachable from outside through
     * the row's tag.
     */
    public static class ProductRequestViewHolder{

        public ProductRequest ProductRequest;
        public TextView Name;
    }

}
