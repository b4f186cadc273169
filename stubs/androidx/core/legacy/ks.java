package androidx.core.legacy;

/**
 * Listener of the billing stand-in (BillingManager.addListener / removeListener), implemented by
 * the premium and tip screens.
 */
public interface ks {
    /**
     * Premium was bought.
     */
    void if__3();

    /**
     * A product (tip) was bought.
     */
    void if__4(String skuId);

    void IF();

    void If();
}
