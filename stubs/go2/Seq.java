// Stands in for the second gomobile runtime go2.Seq (repackaged copy of go.Seq in the other Go AAR): keeps the application context.
package go2;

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
