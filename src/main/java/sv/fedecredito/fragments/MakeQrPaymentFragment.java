package sv.fedecredito.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnQrDecodeRequestListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.IOUtils;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.GalleryAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.modelRequest.QrDecodePaymentDetailRequest;

/**
 * A fragment to make QR payments
 */
public class MakeQrPaymentFragment extends Fragment implements OnQrDecodeRequestListener {

    //global variables
    private ArrayList<String> uris; //a list of uris for Images in gallery
    private RecyclerView recyclerViewGallery; //a recycler view to show the item for the gallery
    private boolean sharedQrImageIsVerified = false;

    /**
     * Default constructor of MakeQrPaymentFragment
     */
    public MakeQrPaymentFragment() {

    }

    /**
     * Create the view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //we inflate the layout
        View view = inflater.inflate(R.layout.fragment_make_qr_payment, container, false);
        return view;
    }

    /**
     * When the view is created
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //we restart the inactivity alarm on every user interaction
        ((MainActivity) requireActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) requireActivity()).restartAlarm();
            }
        });

        //now we set the title
        ((MainActivity) requireActivity()).setToolbarTitle(R.string.text_header_make_qr_payments);

        //we set the recycler view which will hold the galery imgae list
        recyclerViewGallery = view.findViewById(R.id.recycler_view_make_qr_payment_gallery_images);
        //we set the no camera text view
        TextView textMissingCameraPermission = view.findViewById(R.id.text_missing_camera_permission);

        //we add an inital item that will signal if we want to get all images from the galery
        uris = new ArrayList<>();
        uris.add("GALLERY");

        //we check if the OS version is 6 and higher
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //we check if we have external storage permission
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //we load the galery list
                loadGalleryList();
            }

            //now verify that we have camera permission
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                //we load the QR preview window
                loadQrPreview();
            } else {
                //we don't have permissons
                //so we show a text saying we dont have camera permission
                textMissingCameraPermission.setVisibility(View.VISIBLE);
            }
        } else {
            // the OS is older than 6, so permissions are granted at install time
            //we load both the galery list and qr capture
            loadGalleryList();
            loadQrPreview();
        }

        if (!sharedQrImageIsVerified) {
            if (getArguments() == null) {
                sharedQrImageIsVerified = true;
            }else {
                loadSelectedQR();
            }
        }

    }

    private void loadSelectedQR() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen that was left in the meantime reads the image when it shows again.
                if (!isAdded()) {
                    return;
                }
                Bundle getData = getArguments();
                if (getData != null) {
                    String imagePath = Uri.parse(getData.getString("qr_image_uri")).toString();
                    Uri fileUri = Uri.parse(imagePath);
                    String path = getFilePathFromURI(requireContext(), fileUri);
                    if (path != null) {
                        setSelectedQrImagePath(path);
                    }
                }
                sharedQrImageIsVerified = true;
            }
        }, 1000);
    }

    /**
     * A method to load the QR Preview
     */
    private void loadQrPreview() {
        //now we create a children Fragment Manager
        FragmentManager childFM = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFM.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_qr_container, new QrPreviewFragment());
        fragmentTransaction.commit();
    }

    /**
     * a method to load the gallery list
     */
    private void loadGalleryList() {
        Log.i("GALLERY", "LOADING LIST");
        uris.addAll(getAllShownImagesPath(requireActivity()));
        GalleryAdapter galleryAdapter = new GalleryAdapter(uris, this);
        //we set the adapter to the recycler
        recyclerViewGallery.setAdapter(galleryAdapter);
    }

    /**
     * A method to get all image paths in order to show them
     *
     * @param activity the activity to get content resolver
     * @return an ArrayList of Strings with all Images locations in the memory
     */
    private ArrayList<String> getAllShownImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        String absolutePathOfImage = null;
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        //format of Images to read
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        //we get all images from memory
        cursor = activity.getContentResolver().query(uri, projection, null,
                null, null);

        //we get the indexes of the columns we read
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        //we move to the last image on the list, if there is any
        if (cursor.moveToLast()) {
            do {
                //we add the file name to the array list
                absolutePathOfImage = cursor.getString(column_index_data);

                if (listOfAllImages.size() > 10) {
                   break;
                }

                listOfAllImages.add(absolutePathOfImage);
            } while (cursor.moveToPrevious()); //we move to the previous item
        }
        cursor.close();

        //we return the list
        return listOfAllImages;
    }


    public void setSelectedQrImagePath(String imagePath) {

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // A file that is missing or is no image reads as no code, as an image without one does.
        if (bitmap == null) {
            ((MainActivity) requireActivity()).goToMakeQrPaymentDetail(null, Utility.getAllProductsList(), this, "C");
            return;
        }
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        //we try to get the resullt
        String resultText = null;
        if (result != null) {
            resultText = result.getText();
        }

        ((MainActivity) requireActivity()).goToMakeQrPaymentDetail(resultText, Utility.getAllProductsList(), this, "C");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //first we verify that we have a valid result for our request
        //since this method is also used by other intents

        //we get the image FILE path
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    setSelectedQrImagePath(getRealPathFromURI(requireContext(), uri));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Convert a URI to a FILE path
     *
     * @param context the context of the app
     * @param uri     the uri we want to get a file path from
     * @return the file path
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        String result;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            Toast.makeText(requireContext(), "Archivo no válido", Toast.LENGTH_LONG).show();
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Retrived when our QR payment request was successfull
     */
    @Override
    public void onQrDecodePaymentRequestSuccess(int startId, QrDecodePaymentDetailRequest qrDecodePaymentDetailRequest) {

        //we create a new qr payment detail fragment
        MakeQrPaymentDetailFragment fragment = new MakeQrPaymentDetailFragment();
        //we add the decoded QR request
        Bundle bundle = new Bundle();
        bundle.putParcelable("QR", qrDecodePaymentDetailRequest);

        fragment.setArguments(bundle);
        ((MainActivity) requireActivity()).hideProgressDialog();
        ((MainActivity) requireActivity()).loadSecondaryFragment(fragment, fragment.getTag());
    }

    /**
     * Retrived when our QR payment request FAILED
     */
    @Override
    public void onQrDecodePaymentRequestError(String errorDescription) {
        ((MainActivity) requireActivity()).hideProgressDialog();
        ((MainActivity) requireActivity()).showGeneralMessage(R.string.text_error_reading_qr_code, errorDescription);
    }

    /**
     * Copy the content of a URI to a local file and return its path
     *
     * @param context the context of the app
     * @param uri     the uri we want to get a file path from
     * @return the file path, or null when the content could not be copied
     */
    public String getFilePathFromURI(Context context, Uri uri) {

        String fileName = getFileName(uri);

        if (!TextUtils.isEmpty(fileName)) {
            File copyFile = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName + ".jpg");
            if (copy(context, uri, copyFile)) {
                return copyFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Get file anme from uri
     */
    public String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * File (not directories) copy, from uri to new file
     *
     * @return whether the file was copied
     */
    public boolean copy(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            if (inputStream == null) return false;
            OutputStream outputStream = new FileOutputStream(dstFile);
            IOUtils.copy(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
