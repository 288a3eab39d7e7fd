// Stand-in for Firebase Remote Config's rollouts-publishing runnable (not served), under the obfuscated
// name the code uses: hands the rollouts state to one subscriber.
package Bb;

public class e_2 implements Runnable {
    private final int kind;
    private final Object subscriber;
    private final Object state;

    public e_2(int kind, Object subscriber, Object state) {
        this.kind = kind;
        this.subscriber = subscriber;
        this.state = state;
    }

    @Override
    public void run() {
        if (subscriber instanceof java.util.function.Consumer) {
            ((java.util.function.Consumer<Object>) subscriber).accept(state);
        }
    }
}
