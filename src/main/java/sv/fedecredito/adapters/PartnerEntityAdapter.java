/*
 * Feeds a spinner or list with a fixed, in-code catalog of partner entities, each pairing a
 * numeric id with a display name. The constructor builds the catalog once through
 * getPartnerEntities and fetches the light Roboto typeface from FontsManager. getView then
 * inflates or recycles a row, fills its single TextView with the entity name in that typeface, and
 * tags the row with a holder that also carries the PartnerEntity it shows. Callers can reach the
 * chosen entity through getItem or through the holder stored as the view's tag. The first catalog
 * entry is a prompt rather than a real entity.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.PartnerEntity;

public class PartnerEntityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Built once in the constructor and never replaced, so the row count and order are fixed for
     * the adapter's lifetime, with the prompt always at position 0.
     */
    private ArrayList<PartnerEntity> mPartnerEntities;
    /**
     * Looked up once per adapter rather than per row, so every getView call reuses the same
     * Typeface object.
     */
    private Typeface mRobotoLight;

    public PartnerEntityAdapter(Context context) {

        mContext = context;
        mPartnerEntities = getPartnerEntities();
        mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
    }


    @Override
    public int getCount() {
        return mPartnerEntities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the PartnerEntity at position i; a position outside 0 to getCount()-1 makes
        // ArrayList.get throw IndexOutOfBoundsException.
        return mPartnerEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the entity's own numeric id has to be read from getItem or
        // from the holder, not from the item id.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        PartnerEntityAdapterViewHolder partnerEntityAdapterViewHolder;
        View partnerEntityAdapterView = convertView;

        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // TextView looked up once; reused rows carry their holder in the tag set at the end of an
        // earlier getView call.
        if (convertView == null){

            partnerEntityAdapterViewHolder = new PartnerEntityAdapterViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing the parent with attachToRoot false lets the layout parameters be resolved
            // against the parent without adding the view to it; the adapter view attaches the row
            // itself.
            partnerEntityAdapterView = inflater.inflate(R.layout.spinner_fedemovil_item_d, viewGroup, false);

            partnerEntityAdapterViewHolder.Name = partnerEntityAdapterView.findViewById(R.id.text_view_spinner_item_a);

        }else {

            // Depends on every row this method returns having had setTag called below; a
            // convertView without this holder tag would fail the cast.
            partnerEntityAdapterViewHolder = (PartnerEntityAdapterViewHolder) convertView.getTag();
        }

        // Name and entity are rewritten on every call, whether the row is new or reused, because a
        // reused row still shows the position it last displayed.
        partnerEntityAdapterViewHolder.Name.setText(mPartnerEntities.get(i).getName());
        partnerEntityAdapterViewHolder.PartnerEntity = mPartnerEntities.get(i);
        partnerEntityAdapterViewHolder.Name.setTypeface(mRobotoLight);

        // Storing the holder as the tag lets the reuse branch find it again, and lets any code
        // that holds the row view read holder.PartnerEntity.
        partnerEntityAdapterView.setTag(partnerEntityAdapterViewHolder);

        return partnerEntityAdapterView;
    }

    private ArrayList<PartnerEntity> getPartnerEntities() {

        // Insertion order is display order: the prompt first, then entries sorted by name. The ids
        // are neither sequential nor equal to positions, so position 1 carries id 77. Id 0 appears
        // only on the prompt row.
        ArrayList<PartnerEntity> partnerEntities = new ArrayList<>();

        partnerEntities.add(new PartnerEntity(0, "Seleccione la entidad socia"));
        partnerEntities.add(new PartnerEntity(77, "Banco de Cooperación Financiera de los Trabajadores"));
        partnerEntities.add(new PartnerEntity(72, "Banco de los Trabajadores de San Miguel"));
        partnerEntities.add(new PartnerEntity(74, "Banco de los Trabajadores Salvadoreños"));
        partnerEntities.add(new PartnerEntity(73, "Banco Izalqueño de los Trabajadores"));
        partnerEntities.add(new PartnerEntity(40, "Caja de Crédito de Acajutla"));
        partnerEntities.add(new PartnerEntity(52, "Caja de Crédito de Aguilares"));
        partnerEntities.add(new PartnerEntity(27, "Caja de Crédito de Ahuachapán"));
        partnerEntities.add(new PartnerEntity(58, "Caja de Crédito de Armenia"));
        partnerEntities.add(new PartnerEntity(37, "Caja de Crédito de Atiquizaya"));
        partnerEntities.add(new PartnerEntity(4, "Caja de Crédito de Berlín"));
        partnerEntities.add(new PartnerEntity(53, "Caja de Crédito de Candelaria de la Frontera"));
        partnerEntities.add(new PartnerEntity(33, "Caja de Crédito de Chalatenango"));
        partnerEntities.add(new PartnerEntity(15, "Caja de Crédito de Chalchuapa"));
        partnerEntities.add(new PartnerEntity(17, "Caja de Crédito de Ciudad Arce"));
        partnerEntities.add(new PartnerEntity(36, "Caja de Crédito de Ciudad Barrios"));
        partnerEntities.add(new PartnerEntity(14, "Caja de Crédito de Cojutepeque"));
        partnerEntities.add(new PartnerEntity(21, "Caja de Crédito de Colón"));
        partnerEntities.add(new PartnerEntity(8, "Caja de Crédito de Concepción Batres"));
        partnerEntities.add(new PartnerEntity(23, "Caja de Crédito de Ilobasco"));
        partnerEntities.add(new PartnerEntity(39, "Caja de Crédito de Izalco"));
        partnerEntities.add(new PartnerEntity(47, "Caja de Crédito de Jocoro"));
        partnerEntities.add(new PartnerEntity(5, "Caja de Crédito de Juayúa"));
        partnerEntities.add(new PartnerEntity(31, "Caja de Crédito de Jucuapa"));
        partnerEntities.add(new PartnerEntity(44, "Caja de Crédito de La Libertad"));
        partnerEntities.add(new PartnerEntity(18, "Caja de Crédito de La Unión"));
        partnerEntities.add(new PartnerEntity(46, "Caja de Crédito de Nueva Concepción"));
        partnerEntities.add(new PartnerEntity(56, "Caja de Crédito de Olocuilta"));
        partnerEntities.add(new PartnerEntity(2, "Caja de Crédito de Quezaltepeque"));
        partnerEntities.add(new PartnerEntity(26, "Caja de Crédito de San Agustin"));
        partnerEntities.add(new PartnerEntity(48, "Caja de Crédito de San Alejo"));
        partnerEntities.add(new PartnerEntity(24, "Caja de Crédito de San Francisco Gotera"));
        partnerEntities.add(new PartnerEntity(25, "Caja de Crédito de San Ignacio"));
        partnerEntities.add(new PartnerEntity(55, "Caja de Crédito de San Juan Opico"));
        partnerEntities.add(new PartnerEntity(30, "Caja de Crédito de San Martín"));
        partnerEntities.add(new PartnerEntity(13, "Caja de Crédito de San Miguel"));
        partnerEntities.add(new PartnerEntity(6, "Caja de Crédito de San Pedro Nonualco"));
        partnerEntities.add(new PartnerEntity(3, "Caja de Crédito de San Salvador"));
        partnerEntities.add(new PartnerEntity(11, "Caja de Crédito de San Sebastian"));
        partnerEntities.add(new PartnerEntity(32, "Caja de Crédito de San Vicente"));
        partnerEntities.add(new PartnerEntity(28, "Caja de Crédito de Santa Ana"));
        partnerEntities.add(new PartnerEntity(34, "Caja de Crédito de Santa Rosa de Lima"));
        partnerEntities.add(new PartnerEntity(9, "Caja de Crédito de Santiago de María"));
        partnerEntities.add(new PartnerEntity(10, "Caja de Crédito de Santiago Nonualco"));
        partnerEntities.add(new PartnerEntity(19, "Caja de Crédito de Sensuntepeque"));
        partnerEntities.add(new PartnerEntity(22, "Caja de Crédito de Sonsonate"));
        partnerEntities.add(new PartnerEntity(42, "Caja de Crédito de Soyapango"));
        partnerEntities.add(new PartnerEntity(29, "Caja de Crédito de Suchitoto"));
        partnerEntities.add(new PartnerEntity(12, "Caja de Crédito de Tenancingo"));
        partnerEntities.add(new PartnerEntity(20, "Caja de Crédito de Tonacatepeque"));
        partnerEntities.add(new PartnerEntity(7, "Caja de Crédito de Usulután"));
        partnerEntities.add(new PartnerEntity(16, "Caja de Crédito de Zacatecoluca"));
        partnerEntities.add(new PartnerEntity(62, "Caja de Crédito Metropolitana"));
        partnerEntities.add(new PartnerEntity(75, "Multi inversiones Mi Banco"));
        partnerEntities.add(new PartnerEntity(71, "Primer Banco de los Trabajadores"));
        partnerEntities.add(new PartnerEntity(76, "Primer Banco de los Trabajadores de Santa Ana"));

        return partnerEntities;
    }

    /**
     * Per-row cache of the view and the entity it shows; the fields are public so both getView and
     * code reading the view's tag can use them.
     */
    public static class PartnerEntityAdapterViewHolder{

        public PartnerEntity PartnerEntity;
        public TextView Name;
    }

}
