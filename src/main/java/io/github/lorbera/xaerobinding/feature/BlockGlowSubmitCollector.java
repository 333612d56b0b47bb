/*
 * Wraps a SubmitNodeCollector in a dynamic proxy that forwards every call to the delegate, but
 * first overwrites one int argument of model, block model, model part, moving block and item
 * submissions with a fixed color value. Ordered collectors returned by order() get the same proxy,
 * so submissions made through them are recolored too. The delegate and color are captured per
 * proxy, and no state is shared between wrapped collectors.
 */
package io.github.lorbera.xaerobinding.feature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;

public final class BlockGlowSubmitCollector {
    private BlockGlowSubmitCollector() {
    }

    /**
     * Each call on the returned proxy, including equals, hashCode and toString, is routed to
     * invoke with the captured delegate and color.
     */
    public static SubmitNodeCollector wrap(SubmitNodeCollector delegate, int color) {
        return (SubmitNodeCollector) Proxy.newProxyInstance(
                SubmitNodeCollector.class.getClassLoader(),
                new Class<?>[]{SubmitNodeCollector.class},
                (proxy, method, args) -> invoke(delegate, color, method, args));
    }

    private static OrderedSubmitNodeCollector wrapOrdered(OrderedSubmitNodeCollector delegate, int color) {
        return (OrderedSubmitNodeCollector) Proxy.newProxyInstance(
                OrderedSubmitNodeCollector.class.getClassLoader(),
                new Class<?>[]{OrderedSubmitNodeCollector.class},
                (proxy, method, args) -> invoke(delegate, color, method, args));
    }

    /**
     * The args array is changed in place before forwarding. It is null for methods with no
     * parameters, so those calls pass through unchanged.
     */
    private static Object invoke(Object delegate, int color, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (args != null) {
            // Replace the trailing int argument of model submissions, or the fifth argument of items, with the color
            if ((name.equals("submitModel")
                    || name.equals("submitBlockModel")
                    || name.equals("submitModelPart")
                    || name.equals("submitMovingBlock")) && args.length > 0 && method.getParameterTypes()[args.length - 1] == int.class) {
                args[args.length - 1] = color;
            } else if (name.equals("submitItem") && (args.length == 8 || args.length == 9)) {
                args[4] = color;
            }
        }
        try {
            // Any exception thrown by the delegate arrives wrapped in an
            // InvocationTargetException.
            Object result = method.invoke(delegate, args);
            // Ordered collectors returned by order() are wrapped as well
            return name.equals("order") && result instanceof OrderedSubmitNodeCollector ordered
                    ? wrapOrdered(ordered, color)
                    : result;
        } catch (InvocationTargetException e) {
            // Rethrowing the cause lets callers see the delegate's own exception instead of the
            // reflection wrapper.
            throw e.getCause();
        }
    }
}
