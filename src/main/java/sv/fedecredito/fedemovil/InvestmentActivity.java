package sv.fedecredito.fedemovil;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

/**
 * Shows the user's investments in the entities (the ACC products of the login), one row each with
 * entity, alias and number, amount and number of shares. Opened from the drawer; the up arrow and
 * back close it.
 */
public class InvestmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);

        getSupportActionBar().setTitle(R.string.text_investments_in_entity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout container = (LinearLayout) findViewById(R.id.linear_layout_investment_container);
        TextView noInvestments = (TextView) findViewById(R.id.text_view_no_investments);

        // Same share format as the home screen: 1234.5 gives "1,234.5".
        DecimalFormat df = new DecimalFormat("#,###,###.###");
        ArrayList<Producto> investments = Utility.getProductsInvestments();
        for (Producto investment : investments) {
            TextView row = new TextView(this);
            row.setText(investment.getNombreEntidad() + "\n"
                    + investment.getAlias() + " " + investment.getNumeroProducto() + "\n"
                    + getString(R.string.text_investment_amount) + " " + Utility.getValanceRepresentation(String.valueOf(investment.getMonto())) + "\n"
                    + getString(R.string.actions_numbers) + " " + df.format(investment.getNumeroAcciones()));
            row.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            row.setTypeface(FontsManager.getInstance(this).getRobotoLight());
            row.setPadding(0, 0, 0, 30);
            container.addView(row);
        }
        noInvestments.setVisibility(investments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
