// Stand-in for Conflux Map's API event (not the mod's code): calls its listeners in order.
package cn.net.rms.confluxmap.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<Consumer<? super T>> listeners = new CopyOnWriteArrayList<>();

    public AutoCloseable register(Consumer<? super T> listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    public T fire(T payload) {
        listeners.forEach(listener -> listener.accept(payload));
        return payload;
    }

    public int listenerCount() { return listeners.size(); }
}
