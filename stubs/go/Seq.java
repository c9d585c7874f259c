// Stands in for the gomobile runtime go.Seq of the Go engine AAR (libgojni): keeps the application context.
package go;

public final class Seq {
    private static Object context;

    private Seq() {
    }

    public static void setContext(Object ctx) {
        context = ctx;
    }

    public static Object getContext() {
        return context;
    }
}
