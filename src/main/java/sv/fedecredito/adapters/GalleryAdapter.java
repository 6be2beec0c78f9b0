/*
 * Shows a strip of images for picking a QR code picture. The special entry "GALLERY" opens the
 * device photo picker, and any other entry is treated as an image path. Each holder binds its
 * entry together with the owning fragment. A tap either launches the picker through the fragment
 * or hands the path back through setSelectedQrImagePath.
 */
package sv.fedecredito.adapters;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fragments.MakeQrPaymentFragment;

public class GalleryAdapter  extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private ArrayList<String> imagesList;
    private MakeQrPaymentFragment fragment;

    public GalleryAdapter(ArrayList<String> imagesList, MakeQrPaymentFragment fragment){
        this.imagesList = imagesList;
        this.fragment = fragment;
    }

    @Override
    public GalleryAdapter.GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.GalleryViewHolder holder, int position) {
        holder.bindData(imagesList.get(position), fragment);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView galleryItem;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            galleryItem = itemView.findViewById(R.id.image_view_item_gallery);

        }

        void bindData(final String image, final MakeQrPaymentFragment fragment) {
           // The "GALLERY" entry uses a bundled icon instead of loading an image. Every other
           // string is given to Glide as a load source, tied to the item view's lifecycle.
           if(image.equals("GALLERY")) {
               galleryItem.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_open_gallery));
           }else{
               Glide.with(itemView).load(image).into(galleryItem);
           }
           galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(image.equals("GALLERY")) {
                        // The pick intent is limited to images and wrapped in a chooser. It is
                        // started from the fragment, so the result with request code 10002 reaches
                        // that fragment's onActivityResult.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        Intent intentSel = Intent.createChooser(photoPickerIntent, "Select Image");

                        fragment.startActivityForResult(intentSel, 10002);
                    }else {
                        fragment.setSelectedQrImagePath(image);
                    }
                }
            });
        }
    }
}
