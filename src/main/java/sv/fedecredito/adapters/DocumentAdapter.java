/*
 * Builds dropdown rows listing documents, with a prompt entry styled apart from the rest. Rows are
 * recycled through a holder kept in the view's tag. Each bind resets the text, font, gravity and
 * held document, because a recycled row may last have shown the prompt.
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

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Document;

public class DocumentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Document> mDocumentList;
    private Typeface mFont;
    private Typeface mFontLight;

    public DocumentAdapter(Context context, ArrayList<Document> documentTypeList) {
        mContext = context;
        mDocumentList = documentTypeList;
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
    }

    @Override
    public int getCount() {
        return mDocumentList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        DocumentAdapterHolder holder;

        if (convertView == null) {
            holder = new DocumentAdapterHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_c, parent, false);
            holder.Description = view.findViewById(R.id.text_view_primary_element);
        } else {
            view = convertView;
            holder = (DocumentAdapterHolder) view.getTag();
        }

        holder.Description.setText(mDocumentList.get(position).getDescripcion());
        // The light font is applied before the prompt check on every bind. A recycled row that
        // last showed the prompt in the medium font is therefore turned back to light.
        holder.Description.setTypeface(mFontLight);

        holder.Document = mDocumentList.get(position);

        // A row whose description equals the localized "select" string is treated as the prompt
        // and is centered in medium weight. Every other row is left-aligned, which also undoes
        // centering left on a recycled row.
        if (mDocumentList.get(position).getDescripcion().compareTo(mContext.getString(R.string.text_select)) == 0) {
            holder.Description.setGravity(Gravity.CENTER);
            holder.Description.setTypeface(mFont);
        } else {
            holder.Description.setGravity(Gravity.LEFT);
        }

        view.setTag(holder);
        return view;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a selected document has to be read from the row
        // holder's Document field or from the caller's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class DocumentAdapterHolder {
        public Document Document;
        public TextView Description;
    }
}
