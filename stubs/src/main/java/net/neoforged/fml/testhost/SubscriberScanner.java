// The stand-in host's boot: finds a mod's @EventBusSubscriber classes and registers their listeners.
package net.neoforged.fml.testhost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Reads the class files beside the mod class (its directory or jar), keeps the classes marked
 * with @EventBusSubscriber for this mod and side, and adds each of their static @SubscribeEvent
 * methods as a listener: on the mod bus when its event is a mod-bus event, on the game bus
 * otherwise.
 */
final class SubscriberScanner {
    private SubscriberScanner() {
    }

    /** The subscriber classes of the mod for the side, in class-name order. */
    static List<Class<?>> find(Class<?> modClass, String modId, Dist dist) {
        List<String> names = classNames(modClass);
        names.sort(null);
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = modClass.getClassLoader();
        for (String name : names) {
            Class<?> type;
            try {
                // Finds subscribers by loading each class file beside the mod class without
                // initialising it and reading the annotation at runtime, skipping any class that
                // fails to load or link; FML instead reads the annotations from the mod file's
                // scan data.
                type = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            EventBusSubscriber marker = type.getAnnotation(EventBusSubscriber.class);
            if (marker == null) continue;
            if (!marker.modid().isEmpty() && !marker.modid().equals(modId)) continue;
            if (!Arrays.asList(marker.value()).contains(dist)) continue;
            found.add(type);
        }
        return found;
    }

    /** Adds the static listeners of one subscriber class to the bus of each one's event. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void register(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent marker = method.getAnnotation(SubscribeEvent.class);
            // A non-static @SubscribeEvent method is skipped silently in this stub, whereas the
            // event bus, when given a class, rejects such a method with an error.
            if (marker == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Listener " + method + " must take exactly one event");
            }
            Class<? extends Event> eventType = (Class<? extends Event>) params[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            Consumer listener = event -> invoke(method, event);
            bus.addListener(marker.priority(), marker.receiveCanceled(), (Class) eventType, listener);
        }
    }

    private static void invoke(Method method, Object event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException e) {
            throw GameHost.rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> classNames(Class<?> modClass) {
        Path root;
        try {
            root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(toClassName(root.relativize(p).toString().replace('\\', '/'))));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.endsWith(".class") && !entry.startsWith("META-INF/")) names.add(toClassName(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        return names;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
