// Stand-in for NeoForge's event bus: listeners by type, @SubscribeEvent methods, posting.
package net.neoforged.bus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class IEventBus {
    private record Listener(Class<?> type, Consumer<Object> action, Set<Class<?>> rejected) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * NeoForge reads the event type from the consumer, while post here finds it by trial and
     * caches the classes whose cast fails.
     */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) listener, new HashSet<>()));
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Object>) (Consumer<?>) listener, null));
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            method.setAccessible(true);
            Class<?> eventType = method.getParameterTypes()[0];
            listeners.add(new Listener(eventType, event -> {
                try {
                    method.invoke(statics ? null : target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }, null));
        }
    }

    /**
     * No priorities or cancellation skipping here, unlike NeoForge: every matching listener runs
     * in registration order.
     */
    public <T extends Event> T post(T event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type != null) {
                if (listener.type.isInstance(event)) {
                    listener.action.accept(event);
                }
                continue;
            }
            if (listener.rejected.contains(event.getClass())) {
                continue;
            }
            try {
                listener.action.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                // Once post runs hot, the JIT throws the listener's cast failure without a trace.
                if (trace.length > 0 && !trace[0].getClassName().equals(IEventBus.class.getName())) {
                    throw e;
                }
                listener.rejected.add(event.getClass());
            }
        }
        return event;
    }
}
