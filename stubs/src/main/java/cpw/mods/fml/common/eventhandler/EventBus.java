// Stand-in for FML's cpw.mods.fml.common.eventhandler.EventBus: dispatches posted events to @SubscribeEvent methods.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {

    private static final class Listener {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final EventPriority priority;
        final boolean receiveCanceled;
        final long order;

        Listener(Object target, Method method, Class<?> eventType, SubscribeEvent info, long order) {
            this.target = target;
            this.method = method;
            this.eventType = eventType;
            this.priority = info.priority();
            this.receiveCanceled = info.receiveCanceled();
            this.order = order;
        }

        void invoke(Event event) {
            try {
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot call event handler " + method, e);
            }
        }
    }

    private static final Comparator<Listener> ORDER = new Comparator<Listener>() {
        @Override
        public int compare(Listener a, Listener b) {
            int byPriority = a.priority.compareTo(b.priority);
            if (byPriority != 0) return byPriority;
            return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
        }
    };

    private final Map<Object, List<Listener>> listeners = new IdentityHashMap<Object, List<Listener>>();
    private final Map<Class<?>, List<Listener>> byEventClass = new HashMap<Class<?>, List<Listener>>();
    private long nextOrder;

    public EventBus() {
    }

    /**
     * Registers every @SubscribeEvent method of {@code target}: its instance and static methods for an object,
     * its static methods when {@code target} is a Class.
     */
    public synchronized void register(Object target) {
        if (target == null) throw new NullPointerException("target");
        if (listeners.containsKey(target)) return;
        boolean staticOnly = target instanceof Class;
        Class<?> type = staticOnly ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<Listener>();
        for (Method method : type.getMethods()) {
            if (staticOnly && !Modifier.isStatic(method.getModifiers())) continue;
            SubscribeEvent info = findSubscription(type, method);
            if (info == null) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires "
                    + params.length + " arguments.  Event handler methods must require a single argument.");
            }
            if (!Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method
                    + " has @SubscribeEvent annotation, but takes a argument that is not an Event " + params[0]);
            }
            try {
                method.setAccessible(true);
            } catch (RuntimeException ignored) {
                // public members of public classes stay callable without it
            }
            found.add(new Listener(staticOnly ? null : target, method, params[0], info, nextOrder++));
        }
        listeners.put(target, found);
        byEventClass.clear();
    }

    public synchronized void unregister(Object target) {
        if (listeners.remove(target) != null) {
            byEventClass.clear();
        }
    }

    /** Posts the event to every matching handler; returns true when the event ends up cancelled. */
    public boolean post(Event event) {
        List<Listener> targets = listenersFor(event.getClass());
        for (Listener listener : targets) {
            if (!listener.receiveCanceled && event.isCanceled()) continue;
            listener.invoke(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private synchronized List<Listener> listenersFor(Class<?> eventClass) {
        List<Listener> cached = byEventClass.get(eventClass);
        if (cached != null) return cached;
        List<Listener> matching = new ArrayList<Listener>();
        for (List<Listener> perTarget : listeners.values()) {
            for (Listener listener : perTarget) {
                if (listener.eventType.isAssignableFrom(eventClass)) matching.add(listener);
            }
        }
        Collections.sort(matching, ORDER);
        List<Listener> result = Collections.unmodifiableList(matching);
        byEventClass.put(eventClass, result);
        return result;
    }

    private static SubscribeEvent findSubscription(Class<?> type, Method method) {
        SubscribeEvent direct = method.getAnnotation(SubscribeEvent.class);
        if (direct != null) return direct;
        Set<Class<?>> supers = new LinkedHashSet<Class<?>>();
        collectSupertypes(type, supers);
        for (Class<?> cls : supers) {
            try {
                Method declared = cls.getDeclaredMethod(method.getName(), method.getParameterTypes());
                SubscribeEvent info = declared.getAnnotation(SubscribeEvent.class);
                if (info != null) return info;
            } catch (NoSuchMethodException ignored) {
                // not declared on this supertype
            }
        }
        return null;
    }

    private static void collectSupertypes(Class<?> cls, Set<Class<?>> out) {
        if (cls == null || !out.add(cls)) return;
        collectSupertypes(cls.getSuperclass(), out);
        for (Class<?> itf : cls.getInterfaces()) {
            collectSupertypes(itf, out);
        }
    }
}
