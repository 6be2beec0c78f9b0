package sv.fedecredito.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;

import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Schedule;
import sv.fedecredito.models.ServicePoint;

/**
 * Fragmento creado para desplegar información de una agencia
 */
public class ServicesPointAgencyDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Key for the user's latitude. getDouble returns 0.0 when the key is absent, so a missing
     * coordinate becomes zero rather than an error.
     */
    public static final String TAG_LATITUDE = "latitude";
    /**
     * Same rule as the latitude: a missing value is read as 0.0. Both values are passed on
     * unchanged to ServicesPointDetailFragment.
     */
    public static final String TAG_LONGITUDE = "longitude";
    /**
     * Key for the required ServicePoint. Every display and click method dereferences it without a
     * check.
     */
    public static final String TAG_SERVICE_POINT = "service_point";
    private ImageView mImageViewPicture;
    private TextView mTextViewName, mTextViewMainOffice, mTextViewAddress, mTextViewSchedules, mTextViewPhone,
                      mTextViewWebSite, mTextViewMail, mTextViewBranches;
    /**
     * The location, phone and email rows are clickable. The branches layout only holds the rows
     * that loadBranches adds.
     */
    private LinearLayout mLocationLink, mEmailLink, mPhoneLink, mLinearLayoutBranches;
    /**
     * Cached after the first inflate, so loadData runs once per view. This matters because
     * loadBranches only appends children, and a second call would duplicate every branch row.
     */
    private View mView;
    private ServicePoint mServicesPoint;
    private double mLongitude, mLatitude;
    /**
     * Bound to the root view, so ids are resolved inside it. It loads the agency picture
     * asynchronously and shows the given progress bar while loading.
     */
    private AQuery mAQuery;

    /**
     * Método que se ejecuta al ser creado el fragmento
     * @param savedInstanceState Packete de información sobre estado anterior del fragmento
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments Bundle must be present, because all three values are read from it without
        // a null check.
        super.onCreate(savedInstanceState);
        //Obteniendo objeto servicepoint
        mServicesPoint = (ServicePoint)getArguments().getSerializable(TAG_SERVICE_POINT);
        //Obteniendo coordenadas
        mLatitude = getArguments().getDouble(TAG_LATITUDE);
        // These coordinates are used only when opening the map screen, as the user's position.
        mLongitude = getArguments().getDouble(TAG_LONGITUDE);
    }

    /**
     * Metodo que se ejecuta al crearse la vista
     * @param inflater Objeto encargado de inflar la vista
     * @param container Vista contendora actual
     * @param savedInstanceState Objeto Packete con información de estado anterior
     * @return Vista con la interfaz cargada
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Modificando el título del appbar
        ((StartActivity)getActivity()).setToolbarTitle(R.string.text_partner_entities);
        //Verificando si la vista debe generarse
        if(mView==null){
            //Haciendo inflate del view
            mView = inflater.inflate(R.layout.fragment_services_point_agency_detail, container, false);
            //Instanciando objeto AQuery
            mAQuery = new AQuery(mView);
            //Instanciando imageview
            mImageViewPicture = (ImageView) mView.findViewById(R.id.image_view_picture);
            //Instanciando texview para nombre
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_agency_name);
            //Instanciando texview para sucursal matriz
            mTextViewMainOffice = (TextView) mView.findViewById(R.id.text_view_central_office);
            //Instanciando texview para dirección
            mTextViewAddress = (TextView) mView.findViewById(R.id.text_view_address);
            //Instanciando texview para horario
            mTextViewSchedules = (TextView) mView.findViewById(R.id.text_view_schedule);
            //Instanciando texview para telefono
            mTextViewPhone = (TextView) mView.findViewById(R.id.text_view_phone);
            //Instanciando texview para sitio web
            mTextViewWebSite = (TextView) mView.findViewById(R.id.text_view_web_site);
            //Instanciando texview para correo
            mTextViewMail = (TextView) mView.findViewById(R.id.text_view_mail);
            //Instanciando texview para sucursales
            mTextViewBranches = (TextView) mView.findViewById(R.id.text_view_branches);
            //Instanciando boton para ubicación
            mLocationLink = (LinearLayout) mView.findViewById(R.id.linear_layout_agencies_location_link);
            //Instanciando boton para llamada telefónica
            mPhoneLink = (LinearLayout) mView.findViewById(R.id.linear_layout_phone_link);
            //Instanciando boton para envio de correo electrónico
            mEmailLink = (LinearLayout) mView.findViewById(R.id.linear_layout_mail);
            //Instanciando linear layout para sucursales
            mLinearLayoutBranches = (LinearLayout) mView.findViewById(R.id.linear_layout_branches);
            //Agregando tipo de letra a componentes
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // Names and section headings use the medium face; descriptive text uses the light
            // face.
            mTextViewMainOffice.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAddress.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSchedules.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewWebSite.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewMail.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewBranches.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            //Estableciendo click listener
            mLocationLink.setOnClickListener(this);
            // All three rows share this fragment as their listener, and onClick tells them apart
            // by view id.
            mEmailLink.setOnClickListener(this);
            mPhoneLink.setOnClickListener(this);
            //Desplegar información en la vista
            loadData();
        }
        //Devolviendo la vista
        return mView;
    }


    /**
     * Desplegando información en la vista
     */
    @SuppressLint("SetTextI18n")
    public void loadData(){
        //Cargando imagen de la agencia
        ((AQuery) mAQuery.id(R.id.image_view_picture).progress(R.id.progress_bar_services_point_agency_detail)).image(mServicesPoint.getPicture(), true, true, 0, ViewGroup.LayoutParams.WRAP_CONTENT, null, ViewGroup.LayoutParams.WRAP_CONTENT);
        //Estableciendo el nombre de la agencia
        mTextViewName.setText(mServicesPoint.getName());
        //Estableciendo dirección
        mTextViewAddress.setText(mServicesPoint.getAddress());
        //Estableciendo teléfono y fax
        mTextViewPhone.setText("Tel: "+mServicesPoint.getPhone()+"\n"+"Fax: "+mServicesPoint.getFax());
        //Estableciendo sitio web
        mTextViewWebSite.setText(mServicesPoint.getWebSite());
        //Estableciendo correo
        mTextViewMail.setText(mServicesPoint.getEmail());
        //Estableciendo horario
        loadSchedules();
        //Verificando si es agencia central
        if(mServicesPoint.isCentral()){
            //Desplegando sucursales
            loadBranches();
        }else{
            //Ocultando componentes
            mTextViewMainOffice.setVisibility(View.GONE);
            // Only central agencies keep the main-office label and the branch section visible, and
            // for them loadBranches fills the container.
            mTextViewBranches.setVisibility(View.GONE);
            mLinearLayoutBranches.setVisibility(View.GONE);
        }
    }

    /**
     * For each branch, appends a name row, an address row and a phone row, with a 1 px separator
     * between branches but none after the last. Example: 3 branches give 9 text rows and 2
     * separators. The three parameter sets differ only in bottom margin (0, 2, 10). Margins are
     * raw pixels, not dp.
     */
    public void loadBranches(){
        //Obteniendo sucursales
        ArrayList<ServicePoint> branches = mServicesPoint.getBranches();
        //Estableciendo layout params
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //Estableciendo margenes
        textViewParams.setMargins(20, 5, 5, 0);
        //Centrando elemento
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        //Estableciendo layout params
        LinearLayout.LayoutParams textViewParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //Estableciendo margenes
        textViewParams1.setMargins(20, 5, 5, 2);
        //Centrando elemento
        textViewParams1.gravity = Gravity.CENTER_VERTICAL;
        //Estableciendo layout params
        LinearLayout.LayoutParams textViewParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //Estableciendo margenes
        textViewParams2.setMargins(20, 5, 5, 10);
        //Centrando elemento
        textViewParams2.gravity = Gravity.CENTER_VERTICAL;
        //Estableciendo layout params para linea divisora
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //Estableciendo alto
        viewParams.height = 1;
        //Recorriendo sucursales
        for(int i = 0; i<branches.size(); i++){
            //Instanciando y configurando texview para nombre
            TextView textViewName = new TextView(getActivity());
            // One LayoutParams instance is shared by every row of the same kind across all
            // branches.
            textViewName.setText(branches.get(i).getName());
            textViewName.setLayoutParams(textViewParams);
            textViewName.setTextColor(getResources().getColor(R.color.fedemovil_black_color));
            textViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            //Agregando textview en layout contenedor
            mLinearLayoutBranches.addView(textViewName);
            //Instanciando y configurando texview para dirección
            TextView textViewDirection = new TextView(getActivity());
            textViewDirection.setText(branches.get(i).getAddress());
            textViewDirection.setLayoutParams(textViewParams1);
            textViewDirection.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            textViewDirection.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            //Agregando textview en layout contenedor
            mLinearLayoutBranches.addView(textViewDirection);
            //Instanciando y configurando texview para teléfono y fax
            TextView textViewPhone = new TextView(getActivity());
            // Phone and fax share one line here. The agency's own numbers in loadData go on two
            // lines.
            textViewPhone.setText("Tel: "+branches.get(i).getPhone()+" Fax: "+branches.get(i).getFax());
            textViewPhone.setLayoutParams(textViewParams2);
            textViewPhone.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            textViewPhone.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            //Agregando textview en layout contenedor
            mLinearLayoutBranches.addView(textViewPhone);
            //Agregando view de separación si no es última sucursal
            if(i!=branches.size()-1){
                //Instanciando y configurando view
                View separatorView = new View(getActivity());
                //Configurando layout params
                separatorView.setLayoutParams(viewParams);
                //Configurando color de fondo
                separatorView.setBackgroundColor(getResources().getColor(R.color.fedemovil_light_gray));
                //Agregando view separador en vista contenedora principal
                mLinearLayoutBranches.addView(separatorView);
            }
        }
    }

    /**
     * Desplegar información sobre el horario
     */
    public void loadSchedules(){
        //Obteniendo horario
        ArrayList<Schedule> schedules = mServicesPoint.getSchedules();
        //Estableciendo texto de horario
        String text = "";
        //Recorriendo horarios
        for(int i = 0; i<schedules.size(); i++){
            //Obteniendo días y horario
            text+=schedules.get(i).getDays()+": "+schedules.get(i).getTimes();
            //Agregando salto de línea si no es último elemento
            if(i!=schedules.size()-1){
                // The newline goes only between entries, so the text has no trailing break and an
                // empty list gives an empty string. Example: entries A and B give "A-days:
                // A-times\nB-days: B-times".
                text+="\n";
            }
        }
        //Estableciendo horario en la vista
        mTextViewSchedules.setText(text);
    }


    /**
     * Concatenando horario en base a cadena
     * @param schedules Lista de horarios
     * @return Cadena con información de horarios
     */
    public String getSchedules(String[] schedules){
        //Estableciendo cadena a retornar
        String text = "";
        //Recorriendo horarios
        for(int i = 0; i<schedules.length; i++){
            // Same joining rule as loadSchedules: elements are separated by newlines, with nothing
            // after the last, and an empty array returns "".
            text+=schedules[i];
            //Agregando salto de línea si no es último elemento
            if(i!=schedules.length-1){
                text+="\n";
            }
        }
        //Devolviendo cadena
        return text;
    }

    /**
     * Ejecutando eventos de click
     * @param v Vista a la cual se aplicó click
     */
    @Override
    public void onClick(View v) {
        //Verificando fuente del evento
        switch(v.getId()){
            // Opens the map screen. The new fragment is handed to StartActivity as a secondary
            // fragment.
            case R.id.linear_layout_agencies_location_link:
                loadAgencyLocation();
                break;
            // Shows a dialog instead of dialing when the phone string is empty.
            case R.id.linear_layout_phone_link:
                makePhoneCall();
                break;
            // sendEmail also accepts a null address, which shows the no-email dialog, and shows a
            // toast when no app can handle the chooser.
            case R.id.linear_layout_mail:
                sendEmail();
        }
    }

    /**
     * Cargar pantalla de ubicación sobre mapa
     */
    public void loadAgencyLocation(){
        //Creando objeto de tipo servicePointDetailFragment
        ServicesPointDetailFragment servicesPointDetailFragment = new ServicesPointDetailFragment();
        //Instanciando packete de valores
        Bundle bundle = new Bundle();
        //Estableciendo tipo de servicepoint
        bundle.putInt("service_type", mServicesPoint.getType());
        //Estableciendo objeto ServicePoint para compartir
        bundle.putSerializable("service_point", mServicesPoint);
        //Estableciendo latitud y longitud para posición de usuario
        bundle.putDouble("user_lat", mLatitude);
        // These keys are literal strings read by ServicesPointDetailFragment. "service_point"
        // matches TAG_SERVICE_POINT, but the coordinate keys differ from TAG_LATITUDE and
        // TAG_LONGITUDE, so they must match what that fragment reads.
        bundle.putDouble("user_lng", mLongitude);
        //Estableciendo packete de valores al fragmento
        servicesPointDetailFragment.setArguments(bundle);
        //Enviando fragmento
        ((StartActivity)getActivity()).loadSecondaryFragment(servicesPointDetailFragment, "ServicesPointDetailFragment");
    }

    /**
     * Realiza una llamada telefónica
     */
    public void makePhoneCall(){
        //Verificando que la cadena no sea vacía
        if(mServicesPoint.getPhone().compareTo("")!=0){
            //Creando objeto Intent para llamada
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            //Estableciendo teléfono a llamar
            callIntent.setData(Uri.parse("tel:" + mServicesPoint.getPhone()));
            //Iniciando Intent
            startActivity(callIntent);
        }else{
            //Mostrando dialogo de teléfono en blanco
            new GeneralMessageDialog(R.string.text_no_phone_number_title, R.string.text_no_phone_number).show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    /**
     * Realiza el envio de un correo electrónico
     */
    public void sendEmail(){
        //Verificando que la cadena no sea vacía
        if(mServicesPoint.getEmail()!=null && mServicesPoint.getEmail().compareTo("")!=0){
            //Instanciando objeto intent
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            //Establecer tipo
            emailIntent.setType("message/rfc822");
            //Estableciendo arreglo de correos
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mServicesPoint.getEmail()});
            //Estableciendo asunto
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_query_to)+" "+mServicesPoint.getName());
            //Estableciendo cuerpo del correo
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_write_message_here));
            //Verificando si hay cliente de correo
            try {
                //Iniciando petición de envio de correo
                startActivity(Intent.createChooser(emailIntent, getString(R.string.text_send_email_using)));
            } catch (ActivityNotFoundException ex) {
                //Error, no hay cliente
                Toast.makeText(getActivity(), R.string.text_email_client, Toast.LENGTH_SHORT).show();
            }
        }else{
            //Mostrando dialogo de correo en blanco
            new GeneralMessageDialog(R.string.text_no_email_title, R.string.text_no_email).show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

}
