package android.support.v7.widget;

/**
 * Opens RecyclerView's package-private exceptionLabel() to callers outside the package.
 */
public final class RecyclerViewLabels {

    public static String exceptionLabel(RecyclerView recyclerView) {
        return recyclerView.exceptionLabel();
    }
}
