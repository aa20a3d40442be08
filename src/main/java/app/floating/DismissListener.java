package app.floating;

/**
 * Listener interface for float window dismiss events.
 */
public interface DismissListener {
    /**
     * Called on every dismiss() call, including repeated ones.
     */
    void onDismiss();
}
