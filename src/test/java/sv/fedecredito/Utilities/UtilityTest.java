/*
 * Checks how the Utility parsing methods turn org.json arrays into product, service point, store,
 * geography and department lists. Inputs are built by obj(), which sets every listed key to 1, and
 * single keys are then overridden or removed to reach one case at a time. Product tests call
 * setAllProducts first, because the getters read the lists that call fills, so each product test
 * sets them itself.
 */
package sv.fedecredito.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.models.Department;
import sv.fedecredito.models.GeoCat;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.ServicePoint;
import sv.fedecredito.models.Store;

/** Parsing rules behind login, product lists, branch locator, stores and remittance catalogues. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    /**
     * Every key a product needs to be read; removing any one of them, as the alias test does,
     * makes the product be dropped.
     */
    private static final String PRODUCT = "codigoEntidad nombreEntidad tipoProducto subProducto numeroProducto alias"
            + " saldoActual saldoDisponible saldoRestringido monto cuota fechaProxCuota fechaApertura fechaVencimiento"
            + " fechaUltRenovacion plazoPactado aceptaCreditos aceptaDebitos fechaOtorgamiento fechaPago saldoCapital"
            + " saldoMora tipoTarjeta saldoCorte pagoMinimo pagoContado pagosVencidos fechaUltPago fechaProxPago creditos"
            + " debitos autPendientes url nombreTarjeta fedepuntos saldoInicial puntosAcreditados puntosCanjeados"
            + " puntosVencidos nuevoSaldo numeroAcciones dividendoEfectivo factorConversion";
    /**
     * Keys of a service point; extra keys such as is_open, schedules, type, picture and partner
     * are added per test.
     */
    private static final String POINT = "id name address phone fax email lat lng type municipality_id partner_id"
            + " department_id department_name municipality_name type_name";
    private static final String STORE = "id name phone website email";

    /** Every key set to 1; org.json reads 1 as int, double or the text "1". */
    private static JSONObject obj(String keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys.split(" "))
            o.put(k, 1);
        return o;
    }

    /**
     * Wraps a URL as {"large": {"url": url}}, the picture and logo shape the parsers read.
     */
    private static JSONObject image(String url) throws Exception {
        return new JSONObject().put("large", new JSONObject().put("url", url));
    }

    private static JSONObject product(String type, String sub) throws Exception {
        return obj(PRODUCT).put("tipoProducto", type).put("subProducto", sub);
    }

    /**
     * The varargs become a JSONArray whose elements are the given objects.
     */
    private static ArrayList<Producto> products(JSONObject... items) {
        return Utility.getProductos(new JSONArray(Arrays.asList(items)));
    }

    @Test
    public void loginProductsGoToTheListOfTheirTypeAndSubtype() throws Exception {
        // Index 6 has type "cap" in lower case; it appears only in the full list, so matching on
        // type is case sensitive.
        ArrayList<Producto> all = products(product("CAP", "AHO"), product("CAP", "COR"), product("TAR", ""),
                product("DEB", ""), product("COL", ""), product("ACC", ""), product("cap", "AHO"));
        Utility.setAllProducts(all);
        assertEquals(all, Utility.getAllProductsList());
        assertEquals(all.subList(0, 2), Utility.getProductsAccounts());
        assertEquals(all.subList(2, 3), Utility.getProductsCreditCards());
        assertEquals(all.subList(3, 4), Utility.getProductsDebitCards());
        assertEquals(all.subList(4, 5), Utility.getProductsCredits());
        assertEquals(all.subList(5, 6), Utility.getProductsInvestments());
        assertEquals(all.subList(0, 1), Utility.getSavingsAccounts());
        assertEquals(all.subList(1, 2), Utility.getCurrentAccounts());

        // A second call with only a debit card leaves accounts and credit cards empty, so each
        // call replaces the lists.
        Utility.setAllProducts(products(product("DEB", "")));
        assertEquals(0, Utility.getProductsAccounts().size() + Utility.getProductsCreditCards().size());
    }

    @Test
    public void accountsAllowingDebitIgnoreCaseAndCardsPutCreditCardsFirst() throws Exception {
        // obj gives aceptaDebitos and aceptaCreditos the value 1, so only the rows set here carry
        // "S" or "s".
        ArrayList<Producto> all = products(product("DEB", "").put("aceptaDebitos", "S"),
                product("CAP", "AHO").put("aceptaDebitos", "s"), product("CAP", "AHO").put("aceptaCreditos", "S"),
                product("TAR", ""));
        Utility.setAllProducts(all);
        // Only the account with "s" qualifies: the debit card's "S" is not counted as an account
        // allowing debit.
        assertEquals(all.subList(1, 2), Utility.getAccountsAllowDebit());
        assertEquals(all.subList(2, 3), Utility.getAccountsAllowCredit());
        // The credit card at index 3 comes before the debit card at index 0, whatever their input
        // order.
        assertEquals(Arrays.asList(all.get(3), all.get(0)), Utility.getCards());
    }

    @Test
    public void productMissingAKeyIsDroppedButNullMovementsAreNot() throws Exception {
        JSONObject noAlias = product("CAP", "AHO");
        noAlias.remove("alias");
        // The first product lacks alias and is dropped; the second has a null movements value and
        // is kept with an empty list.
        ArrayList<Producto> list = products(noAlias, product("TAR", "").put("ultimosMovimientos", JSONObject.NULL));
        assertEquals(1, list.size());
        assertEquals(0, list.get(0).getUltimosMovimientos().size());
    }

    @Test
    public void listElementsPutEachEntityHeaderBeforeItsProducts() throws Exception {
        // Entities A, B, A give two headers.
        ArrayList<Producto> list = products(product("CAP", "AHO").put("nombreEntidad", "A"),
                product("CAP", "AHO").put("nombreEntidad", "B"), product("CAP", "AHO").put("nombreEntidad", "A"));
        HashMap<String, String> headers = Utility.getSectionsHeaders(list);
        assertEquals(2, headers.size());
        // This product's entity is the "1" that obj sets, which has no header in the map; five
        // rows are expected from that input.
        list.addAll(products(product("CAP", "AHO")));
        ArrayList<Section> rows = Utility.getListElements(headers, list);
        assertEquals(5, rows.size());
        String header = null;
        // Each product row must follow the header of its own entity.
        for (Section row : rows) {
            if (row.isSection())
                header = ((SectionItem) row).getTitle();
            else
                assertEquals(header, ((Producto) row).getNombreEntidad());
        }
    }

    @Test
    public void servicePointsReadPictureAndBranchesOnlyWhenTypeAsksAndDropOnlyABadOne() throws Exception {
        JSONObject partner = new JSONObject().put("branches", new JSONArray().put(obj("name address phone fax")));
        JSONArray schedules = new JSONArray().put(obj("days times").put("is_open", true));
        JSONArray points = new JSONArray();
        // Points 0 and 1 get type 2 and points 2 and 3 type 1; only point 0 is central.
        for (int i = 0; i < 4; i++)
            points.put(obj(POINT).put("is_open", true).put("is_central", i == 0).put("schedules", schedules)
                    .put("type", i < 2 ? 2 : 1).put("picture", image("p.png")).put("partner", partner));
        points.getJSONObject(1).remove("partner");
        points.getJSONObject(3).remove("fax");
        ArrayList<ServicePoint> list = Utility.getServicesPoints(points);
        // Point 3, missing fax, is the only one dropped; point 1, missing partner, stays.
        assertEquals(3, list.size());
        assertEquals("p.png", list.get(0).getPicture());
        assertEquals(1, list.get(0).getBranches().size());
        assertEquals(1, list.get(0).getSchedules().size());
        assertEquals("p.png", list.get(1).getPicture());
        // Point 1 is type 2 but has no partner, so its picture is read and its branches stay null.
        assertNull(list.get(1).getBranches());
        // Point 2 is type 1, so its picture is not read even though one was given.
        assertNull(list.get(2).getPicture());
    }

    @Test
    public void storeListDefaultsAMissingLogoAndDropsAStoreWithoutBranches() throws Exception {
        JSONArray branches = new JSONArray().put(obj("id name address phone lat lng"));
        JSONArray stores = new JSONArray()
                .put(obj(STORE).put("logo", JSONObject.NULL).put("promos", new JSONArray()).put("branches", branches))
                .put(obj(STORE).put("logo", image("l.png")).put("cover", image("c.png")).put("promos", new JSONArray())
                        .put("branches", branches))
                .put(obj(STORE).put("promos", new JSONArray()));
        ArrayList<Store> list = Utility.getStores(stores);
        assertEquals(2, list.size());
        // A null logo becomes the empty string, while an absent cover stays null.
        assertEquals("", list.get(0).getLogoUrl());
        assertNull(list.get(0).getCoverUrl());
        assertEquals(1, list.get(0).getBranches().size());
        assertEquals("l.png", list.get(1).getLogoUrl());
        assertEquals("c.png", list.get(1).getCoverUrl());
    }

    @Test
    public void geoCatalogueReadsTheCodesOfItsLevelAndStopsAtABadElement() throws Exception {
        JSONArray items = new JSONArray().put(obj("codigoPais codigoDepto codigoCiudad nombre"));
        // Level 1 reads only the country code, level 2 adds the department, level 3 the city.
        GeoCat country = Utility.getGeoCatList(items, 1).get(0);
        GeoCat depto = Utility.getGeoCatList(items, 2).get(0);
        GeoCat city = Utility.getGeoCatList(items, 3).get(0);
        assertNull(country.getCodigoDepto());
        assertEquals("1", depto.getCodigoDepto());
        assertNull(depto.getCodigoCiudad());
        assertEquals("1", city.getCodigoCiudad());
        // The second element lacks nombre and the third is complete; only one item comes back, so
        // reading stops at the bad element and the following good one is not read.
        items.put(obj("codigoPais")).put(obj("codigoPais nombre"));
        assertEquals(1, Utility.getGeoCatList(items, 1).size());
    }

    @Test
    public void departmentsStartWithAPlaceholderAndDropABadEntry() throws Exception {
        JSONArray municipalities = new JSONArray().put(obj("id name department_id")).put(obj("id name"));
        // The second department has no municipalities and is dropped.
        JSONArray departments = new JSONArray().put(obj("id name").put("municipalities", municipalities))
                .put(obj("id name"));
        ArrayList<Department> list = Utility.getDepartments(departments, true);
        assertEquals(2, list.size());
        // With true the placeholder is id 0 named "Departamento"; with false it is named
        // "Seleccione un departamento".
        assertEquals("0 Departamento", list.get(0).getId() + " " + list.get(0).getName());
        // One municipality plus the "Municipio" placeholder; the municipality without
        // department_id is dropped.
        assertEquals(2, list.get(1).getMunicipalities().size());
        assertEquals("Municipio", list.get(1).getMunicipalities().get(0).getName());
        assertEquals("Seleccione un departamento", Utility.getDepartments(departments, false).get(0).getName());
    }
}
