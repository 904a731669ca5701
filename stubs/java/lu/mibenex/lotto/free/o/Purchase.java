package lu.mibenex.lotto.free.o;

/**
 * STAND-IN for the billing service's purchase of one sku. The stand-in never makes one.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The stand-in has no signed purchase data to check.
     */
    public void validate() {
    }
}
