package ru.lorbetia.j2meloader.databinding;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes inside its sandbox, so OverlayView would extend
 * another android.view.View there; this runner lets its package load inside the sandbox.
 */
public class OverlayViewTestRunner extends RobolectricTestRunner {
    private static final String PACKAGE = "javax.microedition.lcdui.overlay.";

    public OverlayViewTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new Configuration(super.createClassLoaderConfig(method));
    }

    private static class Configuration extends InstrumentationConfiguration {
        Configuration(InstrumentationConfiguration c) {
            super(get(c, "classNameTranslations"), get(c, "interceptedMethods"),
                    get(c, "instrumentedPackages"), get(c, "instrumentedClasses"),
                    get(c, "classesToNotAcquire"), get(c, "packagesToNotAcquire"),
                    get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"),
                    get(c, "classesToNotInstrumentRegex"));
        }

        @SuppressWarnings("unchecked")
        private static <T> T get(InstrumentationConfiguration c, String name) {
            try {
                Field field = InstrumentationConfiguration.class.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(c);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith(PACKAGE) || super.shouldAcquire(name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Configuration && super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode() + 1;
        }
    }
}
