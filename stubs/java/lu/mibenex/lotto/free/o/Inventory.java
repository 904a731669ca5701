package lu.mibenex.lotto.free.o;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the billing service's inventory: the purchases owned, by sku. Nothing is bought
 * through the stand-in, so it stays empty.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
