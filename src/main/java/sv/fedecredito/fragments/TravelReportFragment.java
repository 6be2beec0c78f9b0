/*
 * Shows a fixed travel-report web page inside a WebView with pull-to-refresh. onViewCreated sets
 * the toolbar, finds the views, loads the page and attaches a WebViewClient that manages the two
 * loading indicators. setupRefreshLayout then makes a pull gesture reload the page.
 */
package sv.fedecredito.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;

/**
 * Class responsible of handling the travel report data
 */

public class TravelReportFragment extends Fragment {

    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLyt;
    private ProgressBar mProgressBar;

    /*
    * LIFECYCLE METHODS
    * */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_travel_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((StartActivity) getActivity()).setToolbarTitle(R.string.txt_travel_report);
        ((StartActivity) getActivity()).showNavigationIcon();

        // Views are looked up through the activity's whole hierarchy, not through the view
        // parameter.
        mWebView = (WebView) getActivity().findViewById(R.id.web_view_travel_report);
        mSwipeRefreshLyt = (SwipeRefreshLayout) getActivity().findViewById(R.id.web_view_swipe_refresh);
        mProgressBar = (ProgressBar) getActivity().findViewById(R.id.progress_bar_travel_report);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Loading starts here, before the WebViewClient is set just below.
        mWebView.loadUrl("https://www.bank.example/productos/tarjetas/reporte-de-viaje");

        /* Hide the progress bar once a page starts loading and stop the
        refresh indicator when it finishes */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The initial progress bar is removed on the first page start, unless a pull
                // refresh is running.
                if ((mProgressBar.getVisibility()) == View.VISIBLE){
                    if (!mSwipeRefreshLyt.isRefreshing()){
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull-refresh spinner once a reload finishes; plain loads leave it
                // untouched.
                if (mSwipeRefreshLyt.isRefreshing()){
                    mSwipeRefreshLyt.setRefreshing(false);

                }
            }
        });

        // Must follow the lookups, since it uses mSwipeRefreshLyt and mWebView.
        setupRefreshLayout();
    }

    /**
     * Pull to refresh: reloads the web page.
     */
    private void setupRefreshLayout(){
        mSwipeRefreshLyt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload goes through onPageStarted and onPageFinished, and onPageFinished
                // stops the spinner.
                mWebView.reload();
            }
        });
    }

}
