/*
 * Inflates each generated view binding through a Robolectric activity's LayoutInflater and checks
 * it by reflection. `check` verifies that the root's class matches what `getRoot` declares, and
 * that the public fields match the expected view count. For every bound view, it checks the exact
 * type, identity with `findViewById`, the id in the `R` class of its resource package, and that
 * the field name is the camel-cased id name. A last test removes a required view and expects
 * `bind` to fail with a message naming that id.
 */
package ru.lorbetia.j2meloader.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ru.lorbetia.j2meloader.R;

@RunWith(OverlayViewTestRunner.class)
public class ViewBindingTest {
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        // Building and setting up a real Activity gives an inflater tied to the app's theme and
        // resources.
        inflater = Robolectric.buildActivity(Activity.class).setup().get().getLayoutInflater();
    }

    /**
     * Checks that the root has the class getRoot() declares and that each bound view is the
     * view of the root with its id, of its field's class, with the id its field is named after.
     */
    private static void check(ViewBinding binding, int views) throws Exception {
        View root = binding.getRoot();
        assertSame(binding.getClass().getMethod("getRoot").getReturnType(), root.getClass());
        Resources res = root.getResources();
        Field[] fields = binding.getClass().getFields();
        // `getFields` counts only public fields, which here are exactly the bound views.
        assertEquals(views, fields.length);
        for (Field field : fields) {
            View view = (View) field.get(binding);
            // An exact class match is required, so a subclass of the field's type fails.
            assertSame(field.getType(), view.getClass());
            assertSame(view, root.findViewById(view.getId()));
            String name = res.getResourceEntryName(view.getId());
            // The `R` class is looked up in the id's own resource package, so framework ids such
            // as `android.R.id.list` resolve to `android.R$id`.
            Class<?> ids = Class.forName(res.getResourcePackageName(view.getId()) + ".R$id");
            assertEquals(ids.getField(name).getInt(null), view.getId());
            StringBuilder camel = new StringBuilder();
            // Splits on runs of underscores and capitalises every part after the first; for
            // example, `whole_config_root` becomes `wholeConfigRoot`.
            for (String part : name.split("_+")) {
                camel.append(camel.length() == 0 ? part
                        : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            assertEquals(field.getName(), camel.toString());
        }
    }

    @Test
    public void activityConfig() throws Exception {
        ActivityConfigBinding binding = ActivityConfigBinding.inflate(inflater);
        check(binding, 74);
        assertSame(binding.getRoot(), binding.wholeConfigRoot);
    }

    @Test
    public void activityMicro() throws Exception {
        ActivityMicroBinding binding = ActivityMicroBinding.inflate(inflater);
        check(binding, 5);
        assertSame(binding.getRoot(), binding.midletFrame);
    }

    @Test
    public void activityProfiles() throws Exception {
        check(ActivityProfilesBinding.inflate(inflater), 2);
    }

    @Test
    public void dialogChangeName() throws Exception {
        check(DialogChangeNameBinding.inflate(inflater), 3);
    }

    @Test
    public void dialogInstaller() throws Exception {
        check(DialogInstallerBinding.inflate(inflater), 2);
    }

    @Test
    public void dialogLoadProfile() throws Exception {
        DialogLoadProfileBinding binding = DialogLoadProfileBinding.inflate(inflater);
        check(binding, 3);
        assertEquals(android.R.id.list, binding.list.getId());
    }

    @Test
    public void dialogSaveProfile() throws Exception {
        check(DialogSaveProfileBinding.inflate(inflater), 6);
    }

    @Test
    public void dialogShaderTune() throws Exception {
        check(DialogShaderTuneBinding.inflate(inflater), 4);
    }

    @Test
    public void dialogShaderTuneItem() throws Exception {
        check(DialogShaderTuneItemBinding.inflate(inflater), 2);
    }

    @Test
    public void donationItemBitcoin() throws Exception {
        check(DonationItemBitcoinBinding.inflate(inflater), 2);
    }

    @Test
    public void donationItemPaypal() throws Exception {
        check(DonationItemPaypalBinding.inflate(inflater), 2);
    }

    @Test
    public void bindWithoutRequiredView() {
        ViewGroup root = DialogChangeNameBinding.inflate(inflater).getRoot();
        // With `positive_button` gone, `bind` must throw a NullPointerException whose message
        // gives the full resource name of the missing id.
        root.removeView(root.findViewById(R.id.positive_button));
        try {
            DialogChangeNameBinding.bind(root);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: ru.lorbetia.j2meloader:id/positive_button",
                    e.getMessage());
        }
    }
}
