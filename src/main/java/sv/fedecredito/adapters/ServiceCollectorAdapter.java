/*
 * Builds the rows of a list of service collectors, each showing a logo and the service name.
 * getView inflates the collector row once, caches the image and text views in a holder kept as the
 * view's tag, and then picks the logo by collector code. A fixed set of codes maps to bundled
 * drawables loaded through setLogo; every other code has Glide load the service's own logo value.
 * Both paths cache on disk and fall back to the placeholder image when loading fails. The holder
 * also keeps the Service last bound to the row.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Service;

public class ServiceCollectorAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Service> mServicesList;
    private Typeface mFontLight;

    public ServiceCollectorAdapter(Context context, ArrayList<Service> servicesList) {
        this.mContext = context;
        this.mServicesList = servicesList;
        this.mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mServicesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Per-row cache of the logo and description views and of the Service the row shows.
     */
    public static class ServiceCollectorAdapterHolder {
        public ImageView Logo;
        public TextView Descripcion;
        public Service ServiceCollector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceCollectorAdapterHolder holder;
        if (convertView == null) {
            holder = new ServiceCollectorAdapterHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.list_element_services_collector, parent, false);
            holder.Logo = (ImageView) convertView.findViewById(R.id.image_view_service_logo);
            holder.Descripcion = (TextView) convertView.findViewById(R.id.text_view_description);
        } else {
            holder = (ServiceCollectorAdapterHolder) convertView.getTag();
        }

        // Some collectors use a bundled logo; the rest load it from the service's logo URL
        switch (mServicesList.get(position).getCodigoColector()){
            case 9:
                setLogo(R.drawable.img_commerce_belcorp, holder.Logo);
                break;
            case 13:
                setLogo(R.drawable.img_logo_aseguradoras, holder.Logo);
                break;
            case 16:
                setLogo(R.drawable.img_logo_automotores, holder.Logo);
                break;
            case 19:
                setLogo(R.drawable.img_logo_renaware, holder.Logo);
                break;
            case 20:
                setLogo(R.drawable.img_logo_ufg, holder.Logo);
                break;
            case 18:
                setLogo(R.drawable.img_logo_yamaha, holder.Logo);
                break;
            default:
                // Glide replaces any load still pending on a recycled ImageView, so a reused row
                // ends with this service's logo; if the load fails, the placeholder drawable is
                // shown instead.
                Glide.with(mContext).load(mServicesList.get(position).getLogo())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into(holder.Logo);
                break;
        }

        // The name, font and Service are rewritten on every bind because a recycled row still
        // holds the previous service's values.
        holder.Descripcion.setText(mServicesList.get(position).getNombreServicio());
        holder.Descripcion.setTypeface(mFontLight);
        holder.ServiceCollector = mServicesList.get(position);


        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Sends a bundled drawable id through Glide with the same disk-cache and error options as the
     * URL path. Integer.valueOf selects Glide's resource-id load, so bundled and remote logos
     * behave alike.
     */
    private void setLogo(int id, ImageView imageView){
        Glide.with(mContext).load(Integer.valueOf(id))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                .into(imageView);
    }
}
