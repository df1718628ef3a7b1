/*
 * Reads sales codes from system properties when the single instance is first built and serves them
 * through getters. The constructor loads the OMC code before the regular one, and a
 * RuntimeException from either is logged, leaving the remaining field at its empty default.
 * loadSalesCode maps several codes to a shared value and, for one code, swaps in the product-code
 * suffix.
 */
package unnamed;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * Holds the sales codes read from system properties, as a single instance.
 */
class SalesCodeHolder {

    private static SalesCodeHolder instance = null;
    private String salesCode = "";
    private String omcSalesCode = "";

    private SalesCodeHolder() {
        try {
            loadOmcSalesCode();
            loadSalesCode();
        } catch (RuntimeException e) {
            FotaLog.exception(e);
        }
    }

    public static SalesCodeHolder getInstance() {
        // Built on the first call and reused afterwards, so the properties are read once unless a
        // load method is called again.
        if (instance == null) {
            instance = new SalesCodeHolder();
        }
        return instance;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public String getOmcSalesCode() {
        return omcSalesCode;
    }

    /**
     * Reads ro.csc.sales_code, falling back to ril.sales_code, and maps some
     * codes to a common carrier code (SKT, KT, LG, SPR). For TFG the last
     * three characters of ril.product_code are used when they are in the
     * known list.
     */
    public void loadSalesCode() {
        salesCode = SystemProperties.get("ro.csc.sales_code", "none");
        // "none" marks the first property as unset; the fallback's "BTU" default gives a non-empty
        // code whenever ril.sales_code is not set.
        if ("none".equals(salesCode)) {
            salesCode = SystemProperties.get("ril.sales_code", "BTU");
        }

        try {
            // contains tests whether the code is a substring of the list, so "KTT" matches
            // "MKT/KTT" and becomes "KT", and "BST" becomes "SPR".
            if ("MSK".contains(salesCode))
                salesCode = "SKT";

            else if ("MKT/KTT".contains(salesCode))
                salesCode = "KT";

            else if ("MLG/LGT".contains(salesCode))
                salesCode = "LG";

            else if ("BST/SPR/VMU/XAS".contains(salesCode))
                salesCode = "SPR";

            else if ("TFG".equals(salesCode)) {
                String productCode = SystemProperties.get("ril.product_code", "none");
                if (!"none".equals(productCode)) {
                    // the last 3 characters
                    String code = productCode.substring(productCode.length() - 3);
                    if ("TMM/UFN/UFU/COB/CHT/SAM/VMT/TGU/SAL/NBS/PBS/EBE/CRM".contains(code)) {
                        salesCode = code;
                        FotaLog.debug("Use product code as customerCode for Movistar single binary(TFG)");
                    }
                }
            }
        } catch (RuntimeException e) {
            FotaLog.exception(e);
            return;
        } finally {
            // This runs even after the early return in the catch, and TextUtils.isEmpty treats
            // null as empty, so salesCode is never left null.
            if (TextUtils.isEmpty(salesCode)) {
                salesCode = "";
            }
        }
    }

    public void loadOmcSalesCode() {
        omcSalesCode = SystemProperties.get("persist.omc.sales_code", "");
        FotaLog.info("omc's SalesCode: " + omcSalesCode);
    }
}
