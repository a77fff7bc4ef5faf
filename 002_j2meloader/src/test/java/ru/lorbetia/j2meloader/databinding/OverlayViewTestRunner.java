/*
 * Runs Robolectric tests with a sandbox class loader that, unlike the default, also acquires
 * classes in javax.microedition.lcdui.overlay.
 */
package ru.lorbetia.j2meloader.databinding;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes inside its sandbox, so OverlayView would extend
 * another android.view.View there; this runner lets its package load inside the sandbox.
 */
public class OverlayViewTestRunner extends RobolectricTestRunner {
    public OverlayViewTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The builder copies the default configuration, so every list of instrumented and excluded
        // classes stays as Robolectric set it.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The configuration is rebuilt from the builder's fields as an anonymous subclass, so only
        // `shouldAcquire` changes.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Names outside the overlay package fall back to the default rule.
                return name.startsWith("javax.microedition.lcdui.overlay.") || super.shouldAcquire(name);
            }
        };
    }
}
