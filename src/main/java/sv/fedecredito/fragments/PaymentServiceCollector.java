package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnServiceListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.ServiceCollectorAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.ServiceRequest;
import sv.fedecredito.models.CollectorCategory;
import sv.fedecredito.models.Service;
import sv.fedecredito.models.Type;

//**************************************************************
// Este fragmento muestra los diferentes servicios que se pueden
// pagar
public class PaymentServiceCollector extends Fragment implements OnServiceListener, AdapterView.OnItemClickListener {

    private View mView;
    private ListView mListViewServices;
    private ProgressBar mProgressbarServices;
    private TextView mErrorMessage;
    private CollectorCategory mCollectorCategory;

    /**
     * PaymentCollectorCategory fills this key and onCreate reads it.
     */
    public static final String TAG_CATEGORY = "categoria";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtiene la categoria que el usuario selecciono
        mCollectorCategory = (CollectorCategory) getArguments().getSerializable(TAG_CATEGORY);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // When the flag is set, a zero-duration empty animation replaces the transition. Otherwise
        // the default applies.
        if (Utility.getDisablePopAnimationFlag()){

            Animation nothingAnimation = new Animation() {
            };
            nothingAnimation.setDuration(0);
            return nothingAnimation;
        } else return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Establece el título de acuerdo a la categoria del servicio seleccionado
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.text_payment_of) + " " + mCollectorCategory.getDescripcion());

        // Cuando el usuario inicia sesión, se le da un periodo para que interactue con la aplicación (si el
        // usuario no realiza ninguna acción, la aplicación lo desloggeará automaticamente),
        // Esta función reinicia el tiempo y es llamada cada vez que el usuario hace algo dentro del fragmento
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {

            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Infla los controles
        if (mView == null) {

            // Infla el listview y la barra de progreso
            mView = inflater.inflate(R.layout.fragment_payment_collector, container, false);
            // The view is built only while mView is null. onDestroyView clears it, so each return
            // rebuilds the view and repeats the request.
            mListViewServices = (ListView) mView.findViewById(R.id.list_view_collectors);
            mProgressbarServices = (ProgressBar) mView.findViewById(R.id.progress_bar_payment_collector);
            mErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            // Oculta los controles que se vuelven a mostrar cuando se obtienen los servicios
            mListViewServices.setVisibility(View.INVISIBLE);
            mErrorMessage.setVisibility(View.INVISIBLE);
            // Locally defined categories fill the list right away. Others wait for onService.
            makeApiRequest(); // Manda la solicitud para obtener lo servicios
        }

        return mView;
    }

    //*************************************************************
    // Algunas categorias tienen sus servicios definidos localmente;
    // para las demás se piden los servicios al servidor
    public void makeApiRequest() {
            ArrayList<Service> collectorList = new ArrayList<>();
            final ArrayList<Type> labels = new ArrayList<>();
            final ArrayList<Type> elements = new ArrayList<>();
            final ArrayList<Type> labels2 = new ArrayList<>();
            final ArrayList<Type> elements2 = new ArrayList<>();
            final ArrayList<Type> labels3 = new ArrayList<>();
            final ArrayList<Type> elements3 = new ArrayList<>();

            // Codes 5, 6, 7 and 8 use lists built here and never contact the server; any other
            // code goes to the API. Code 8 matches the category PaymentCollectorCategory adds
            // locally. Local cases never reach onService, so its error texts and its restartAlarm
            // call apply only to server categories.
            switch (mCollectorCategory.getCodCategoria()){
                case 5:
                    labels.clear();
                    elements.clear();
                    labels.add(new Type(8, "número de DUI"));
                    elements.add(new Type());
                    collectorList.add(new Service(13,"FEDECREDITO",1,"FEDECREDITO",labels, elements, "NULL"));

                    collectorAdapter(collectorList);
                    break;

                case 6:

                    // Each service here gets its own label and element lists. The second service
                    // uses labels2 and elements2 rather than reusing labels.
                    labels.add(new Type(4, "número de préstamo"));
                    elements.add(new Type());
                    collectorList.add(new Service(16,"GRUPO Q",1,"GRUPO Q",labels, elements, "NULL"));

                    labels2.add(new Type(4, "CÓDIGO LEASING"));
                    labels2.add(new Type(1, "NPE"));
                    elements2.add(new Type());
                    collectorList.add(new Service(18,"YAMAHA",1,"YAMAHA",labels2, elements2, "NULL"));

                    collectorAdapter(collectorList);
                break;

                case 7:
                    labels.clear();
                    elements.clear();
                    labels.add(new Type(1, "NPE"));
                    labels.add(new Type(4, "NO. DE CONTRATO"));
                    elements.add(new Type());
                    collectorList.add(new Service(19,"RENA WARE",1,"RENA WARE",labels, elements, "NULL"));

                    //BELCORP
                    labels3.clear();
                    elements3.clear();
                    // Belcorp uses labels3 and elements3 so its lists stay apart from those given
                    // to Rena Ware above.
                    labels3.add(new Type(3, "Número de consultora"));
                    elements3.add(new Type());
                    collectorList.add(new Service(9,"BELCORP",1,"BELCORP",labels3, elements3, "NULL"));

                    collectorAdapter(collectorList);

                    break;

                case 8: //UFG

                    labels.clear();
                    elements.clear();
                    labels.add(new Type(3, "número de Carnet"));
                    elements.add(new Type());
                    collectorList.add(new Service(20,"Universidad Francisco Gavidia",1,"Universidad Francisco Gavidia",labels, elements, "NULL"));

                    collectorAdapter(collectorList);
                    break;
                default:
                    // The request carries the session token, the user name and the category code.
                    // The reply arrives in onService.
                    ServiceRequest collectorListRequest = new ServiceRequest();
                    collectorListRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
                    collectorListRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
                    collectorListRequest.setCodCategoria(mCollectorCategory.getCodCategoria());

                    // Manda la petición al servidor
                    ApiManager.getInstance(getActivity()).getServicesFromCollectorCategory(collectorListRequest, this);
            }
    }

    private void collectorAdapter(ArrayList<Service> arrayList){
        // Shared by the local and server paths. It hides the progress bar, installs the adapter
        // and click handler, then shows the list with a fade.
        mProgressbarServices.setVisibility(View.INVISIBLE);

        ServiceCollectorAdapter collectorAdapter = new ServiceCollectorAdapter(getActivity(), arrayList);
        mListViewServices.setAdapter(collectorAdapter);
        mListViewServices.setOnItemClickListener(this);
        Animation push_left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mListViewServices.setVisibility(View.VISIBLE);
        mListViewServices.startAnimation(push_left_in);
    }

    /**
     * Every branch hides the progress bar. Success with an empty list and failure show different
     * fixed texts, and the errorMessage argument is not displayed here.
     */
    @Override
    public void onService(boolean success, ArrayList<Service> services, String errorMessage) {

        // Si se pudo obtener servicios desde el servidor
        if (success){

            // Si hay por lo menos un servicio, lo agrega al listview
            if ((services.size() != 0)){

                // Arma las etiquetas del formulario de abono
                if(mCollectorCategory.getCodCategoria() == 3 ) {
                    ArrayList<Type> listLable = new ArrayList<>();
                    ArrayList<Type> listElement = new ArrayList<>();
                    listLable.add(new Type(1, "NPE"));
                    listLable.add(new Type(4, "CÓDIGO DE CLIENTE"));
                    listLable.add(new Type(5, "NO. DE TELÉFONO"));

                    listElement.add(new Type());
                }

                collectorAdapter(services);
            } else {

                // La categoria no tiene servicios, muestra el mensaje al usuario
                mProgressbarServices.setVisibility(View.INVISIBLE);
                mErrorMessage.setVisibility(View.VISIBLE);
                mErrorMessage.setText(R.string.text_empty_services_from_category);
            }
        } else {

            // Aqui ocurrio un error con el servidor
            mProgressbarServices.setVisibility(View.INVISIBLE);
            mErrorMessage.setVisibility(View.VISIBLE);
            mErrorMessage.setText(R.string.text_no_services_from_categories);
        }


        // Cuando el usuario inicia sesión, se le da un periodo para que interactue con la aplicación (si el
        // usuario no realiza ninguna acción, la aplicación lo desloggeará automaticamente),
        // Esta función reinicia el tiempo y debe ser llamada cada vez que el usuario hace algo dentro de la aplicación
        ((MainActivity) getActivity()).restartAlarm();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Extrae el holder desde view
        ServiceCollectorAdapter.ServiceCollectorAdapterHolder holder = (ServiceCollectorAdapter.ServiceCollectorAdapterHolder) view.getTag();

        // Manda el servicio seleccionado a ServiceCollectorQuery que es donde se muestra los detalles de este cobrador
        ServiceCollectorQuery serviceCollectorQuery = new ServiceCollectorQuery();
        Bundle data = new Bundle();
        // These literal keys must match the ones ServiceCollectorQuery reads.
        data.putSerializable("service", holder.ServiceCollector);
        data.putSerializable("collector_category", mCollectorCategory);
        // Each selection stores the text "null" under NPE, replacing any earlier value. It is a
        // string, not a null reference.
        new PreferencesManager().setPreference(requireContext(), "NPE", "null");

        serviceCollectorQuery.setArguments(data);

        // Carga el fragmento en el lugar de este fragmento
        ((MainActivity) getActivity()).loadSecondaryFragment(serviceCollectorQuery, "ServiceCollectorQuery");
    }

    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view makes onCreateView rebuild and call makeApiRequest again when the
        // fragment returns.
        mView = null;
    }
}
