/*
 * Wraps the list of ProductRequest objects found under the JSON key data, and is Serializable so
 * the whole wrapper can be passed wherever Java serialization is used.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import sv.fedecredito.models.ProductRequest;

public class ProductRequestResponse implements Serializable {
    @SerializedName("data")
    private List<ProductRequest> mProductRequestList;

    public List<ProductRequest> getProductRequestList() {
        return mProductRequestList;
    }

    public void setProductRequestList(List<ProductRequest> mProductRequestList) {
        this.mProductRequestList = mProductRequestList;
    }
}
