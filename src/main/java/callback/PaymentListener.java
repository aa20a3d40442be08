package callback;

/**
 * Receives the outcome of loading a payment page.
 */
public interface PaymentListener {

    /** The page has loaded. */
    void onLoadFinished();

    /** The page failed to load. */
    void onLoadError();
}
