import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs a test class the way MicroEmulator's Headless runner runs the MIDlet, with no window: the
 * default device, an in-memory record store, and the classes loaded (and rewritten) by a
 * MIDletClassLoader, whose resource loader finds /si, the tracks and the sprite art.
 */
public class EmulatorRunner extends BlockJUnit4ClassRunner
{
    /**
     * One loader for every test class, so all of them share the emulator's static state and the
     * program classes it loaded.
     */
    private static MIDletClassLoader loader = null;

    public EmulatorRunner(Class<?> testClass) throws Exception
    {
        super(load(testClass));
    }

    /**
     * Synchronized so that runners created at the same time set up the emulator only once.
     */
    private static synchronized Class<?> load(Class<?> testClass) throws Exception
    {
        if (loader == null)
        {
            // Headless keeps its Common in a private field, so reflection reads it.
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            ((Common) emulator.get(new Headless())).initParams(
                    new ArrayList<String>(Arrays.asList("--rms", "memory")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            // The program's and the tests' classes are the MIDlet's; JUnit and the emulator stay
            // the host's.
            loader = new MIDletClassLoader(EmulatorRunner.class.getClassLoader())
            {
                public boolean classLoadByParent(String className)
                {
                    return className.startsWith("org.") || super.classLoadByParent(className);
                }
            };
            // Paths are relative to the working directory, so the tests run from the project root
            // after a build.
            loader.addURL(new File("target/classes").toURI().toURL());
            loader.addURL(new File("target/test-classes").toURI().toURL());
            // Resource reads from the MIDlet classes then search these same directories.
            MIDletResourceLoader.classLoader = loader;
        }
        // JUnit gets this loader's copy of the test class, so it runs against the rewritten
        // classes, not the host's.
        return loader.loadClass(testClass.getName());
    }
}
