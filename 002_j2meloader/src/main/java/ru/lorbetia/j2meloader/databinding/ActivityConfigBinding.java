/*
 * Binds one inflated configuration layout to typed, final fields, so callers reach each widget
 * without doing their own id lookups. Control enters through either inflate overload, which
 * inflates R.layout.activity_config and hands the resulting root to bind, or through bind directly
 * when a root view already exists. bind searches the root for each required id in a fixed order
 * and stops at the first one that is absent. It then turns that id into a resource name for a
 * NullPointerException message. When all are present it casts the root to ScrollView and passes
 * everything to the private constructor, after which the instance only holds final references to
 * the views of the tree it was built from.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import ru.lorbetia.j2meloader.R;

/**
 * Immutable holder of the views of one inflated configuration tree. Instances come only from the
 * static factories because the constructor is private. It implements ViewBinding through getRoot,
 * so generic code that accepts any ViewBinding can still reach the root of this tree.
 */
public final class ActivityConfigBinding implements ViewBinding {
    /**
     * The ScrollView handed to bind. It is the same object as wholeConfigRoot and is kept
     * separately so getRoot can return it under the ViewBinding interface with the narrower
     * ScrollView type.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Every public field below is final and set once in the constructor from a lookup in bind that
     * was checked for null. A caller may therefore use any of them without a null check, as long
     * as the instance came from bind or inflate.
     */
    @NonNull
    public final ImageButton addScreenSizeToPresets;

    /**
     * Barrier is a ConstraintLayout helper rather than a drawn widget, yet bind treats it as
     * required like the rest. If the layout loses this id, binding fails with its name in the
     * message.
     */
    @NonNull
    public final Barrier barrierScreenConfig;

    @NonNull
    public final TextView buttonShapeHint;

    /**
     * The selector fields are Spinner references, and the binding attaches no adapter or listener
     * to any of them. Each one starts with whatever entries, if any, the layout itself supplies.
     */
    @NonNull
    public final Spinner buttonShapeSelector;

    @NonNull
    public final TextView buttonsLayoutHint;

    @NonNull
    public final Spinner buttonsLayoutSelector;

    /**
     * The binding sets neither the range nor the current progress of this SeekBar. Both are
     * whatever the layout declares until other code changes them through this reference.
     */
    @NonNull
    public final SeekBar changeOpacitySeekbar;

    @NonNull
    public final TextView configInputTitle;

    @NonNull
    public final SwitchMaterial enableAntiAliasingToggle;

    @NonNull
    public final SwitchMaterial enableHapticFeedbackToggle;

    @NonNull
    public final SwitchMaterial enableTouchInputToggle;

    @NonNull
    public final SwitchMaterial filteringToggle;

    @NonNull
    public final TextView fontConfigOptionsTitle;

    /**
     * One of several ConstraintLayout section containers, alongside screenConfigRoot,
     * inputConfigRoot and systemPropertiesConfigRoot. bind resolves these containers with the same
     * descendant search it uses for leaf widgets. Views nested inside them are therefore found
     * directly from the root, without first going through the section.
     */
    @NonNull
    public final ConstraintLayout fontConfigRoot;

    /**
     * The three font size fields are plain EditText references. The binding imposes no input type
     * or range on them and reads none of their text.
     */
    @NonNull
    public final EditText fontSizeLarge;

    @NonNull
    public final EditText fontSizeMedium;

    @NonNull
    public final EditText fontSizeSmall;

    @NonNull
    public final SwitchMaterial forceFullscreenToggle;

    @NonNull
    public final SwitchMaterial forceOpacityForOffscreenKeysToggle;

    /**
     * fpsLimit and its hint fpsLimitHint are separate views that are looked up independently. A
     * layout that keeps one and drops the other still fails binding.
     */
    @NonNull
    public final EditText fpsLimit;

    @NonNull
    public final TextView fpsLimitHint;

    @NonNull
    public final TextView graphicalModeHint;

    @NonNull
    public final Spinner graphicalModeSelector;

    @NonNull
    public final SwitchMaterial immediateProcessingToggle;

    @NonNull
    public final Barrier inputConfigBarrier;

    @NonNull
    public final ConstraintLayout inputConfigRoot;

    /**
     * This is the only AppCompatCheckBox here; the other on/off fields are SwitchMaterial.
     * Changing the widget for this id in the layout to another class would also require changing
     * this field, its constructor parameter and its local in bind, or the cast in bind fails.
     */
    @NonNull
    public final AppCompatCheckBox keepAspectRatioToggle;

    /**
     * The five keyboard color hex EditText fields sit alongside five Button fields whose names
     * start with updateKeyboard. The binding does not connect them, so any pairing between a text
     * field and a button is made by whoever uses this class.
     */
    @NonNull
    public final EditText keyboardNotPressedButtonBackgroundColorHex;

    @NonNull
    public final EditText keyboardNotPressedButtonLabelColorHex;

    @NonNull
    public final EditText keyboardOutlineColorHex;

    @NonNull
    public final EditText keyboardPressedButtonBackgroundColorHex;

    @NonNull
    public final EditText keyboardPressedButtonLabelColorHex;

    @NonNull
    public final TextView msHint;

    @NonNull
    public final TextView opacityHint;

    @NonNull
    public final SwitchMaterial parallelScreenRedrawingToggle;

    @NonNull
    public final EditText scaleRatio;

    @NonNull
    public final TextView scaleRatioHint;

    @NonNull
    public final TextView scaleTypeHint;

    @NonNull
    public final Spinner scaleTypeSelector;

    @NonNull
    public final EditText screenBackgroundHexColor;

    @NonNull
    public final TextView screenConfigOptionsTitle;

    @NonNull
    public final ConstraintLayout screenConfigRoot;

    @NonNull
    public final TextView screenGravityHint;

    @NonNull
    public final Spinner screenGravitySelector;

    @NonNull
    public final EditText screenHeight;

    @NonNull
    public final TextView screenOrientationHint;

    @NonNull
    public final Spinner screenOrientationSelector;

    @NonNull
    public final EditText screenWidth;

    @NonNull
    public final Button selectScreenBackgroundColor;

    @NonNull
    public final TextView separatorFirst;

    @NonNull
    public final TextView separatorSecond;

    /**
     * Declared as LinearLayout, unlike the ConstraintLayout section containers. Code that works
     * with the layout parameters of its children must use LinearLayout rules.
     */
    @NonNull
    public final LinearLayout shaderRoot;

    @NonNull
    public final Spinner shaderSelector;

    @NonNull
    public final Button showFontSizePresets;

    @NonNull
    public final SwitchMaterial showFontSizesInScaledPixelsToggle;

    @NonNull
    public final SwitchMaterial showFpsToggle;

    @NonNull
    public final Button showKeyMappings;

    /**
     * ImageButton, like addScreenSizeToPresets, swapScreenSides and tuneSelectedShader, whereas
     * the other buttons are plain Button. ImageButton is not a TextView, so setting text on a
     * button is possible only through the Button fields.
     */
    @NonNull
    public final ImageButton showScreenSizePresets;

    @NonNull
    public final SwitchMaterial showVirtualKeyboardToggle;

    @NonNull
    public final ImageButton swapScreenSides;

    @NonNull
    public final EditText systemProperties;

    @NonNull
    public final ConstraintLayout systemPropertiesConfigRoot;

    @NonNull
    public final TextView systemPropertiesTitle;

    @NonNull
    public final ImageButton tuneSelectedShader;

    @NonNull
    public final Button updateEncoding;

    @NonNull
    public final Button updateKeyboardNotPressedButtonBackgroundColor;

    @NonNull
    public final Button updateKeyboardNotPressedButtonLabelColor;

    @NonNull
    public final Button updateKeyboardOutlineColor;

    @NonNull
    public final Button updateKeyboardPressedButtonBackgroundColor;

    @NonNull
    public final Button updateKeyboardPressedButtonLabelColor;

    /**
     * Group is a ConstraintLayout helper that refers to other views by id. Changing its visibility
     * changes the visibility of every view it lists, giving one handle for showing or hiding them
     * together. Which views those are is set by the layout, not by this class.
     */
    @NonNull
    public final Group virtualKeyboardConfigGroup;

    @NonNull
    public final EditText virtualKeyboardHideDelay;

    @NonNull
    public final TextView virtualKeyboardHideDelayHint;

    /**
     * The same object as rootView. bind does not search for this view; it casts the root itself,
     * so this field is always exactly what getRoot returns.
     */
    @NonNull
    public final ScrollView wholeConfigRoot;

    /**
     * Private, so every instance passes through bind and its null checks; the constructor only
     * copies references and performs no validation of its own. The parameter order must match the
     * argument order at the single call in bind. Many parameters share a type, so a swap would
     * compile yet wire the wrong view to a field.
     */
    private ActivityConfigBinding(@NonNull ScrollView rootView,
            @NonNull ImageButton addScreenSizeToPresets, @NonNull Barrier barrierScreenConfig,
            @NonNull TextView buttonShapeHint, @NonNull Spinner buttonShapeSelector,
            @NonNull TextView buttonsLayoutHint, @NonNull Spinner buttonsLayoutSelector,
            @NonNull SeekBar changeOpacitySeekbar, @NonNull TextView configInputTitle,
            @NonNull SwitchMaterial enableAntiAliasingToggle,
            @NonNull SwitchMaterial enableHapticFeedbackToggle,
            @NonNull SwitchMaterial enableTouchInputToggle, @NonNull SwitchMaterial filteringToggle,
            @NonNull TextView fontConfigOptionsTitle, @NonNull ConstraintLayout fontConfigRoot,
            @NonNull EditText fontSizeLarge, @NonNull EditText fontSizeMedium,
            @NonNull EditText fontSizeSmall, @NonNull SwitchMaterial forceFullscreenToggle,
            @NonNull SwitchMaterial forceOpacityForOffscreenKeysToggle, @NonNull EditText fpsLimit,
            @NonNull TextView fpsLimitHint, @NonNull TextView graphicalModeHint,
            @NonNull Spinner graphicalModeSelector,
            @NonNull SwitchMaterial immediateProcessingToggle,
            @NonNull Barrier inputConfigBarrier, @NonNull ConstraintLayout inputConfigRoot,
            @NonNull AppCompatCheckBox keepAspectRatioToggle,
            @NonNull EditText keyboardNotPressedButtonBackgroundColorHex,
            @NonNull EditText keyboardNotPressedButtonLabelColorHex,
            @NonNull EditText keyboardOutlineColorHex,
            @NonNull EditText keyboardPressedButtonBackgroundColorHex,
            @NonNull EditText keyboardPressedButtonLabelColorHex, @NonNull TextView msHint,
            @NonNull TextView opacityHint,
            @NonNull SwitchMaterial parallelScreenRedrawingToggle, @NonNull EditText scaleRatio,
            @NonNull TextView scaleRatioHint, @NonNull TextView scaleTypeHint,
            @NonNull Spinner scaleTypeSelector, @NonNull EditText screenBackgroundHexColor,
            @NonNull TextView screenConfigOptionsTitle,
            @NonNull ConstraintLayout screenConfigRoot, @NonNull TextView screenGravityHint,
            @NonNull Spinner screenGravitySelector, @NonNull EditText screenHeight,
            @NonNull TextView screenOrientationHint,
            @NonNull Spinner screenOrientationSelector, @NonNull EditText screenWidth,
            @NonNull Button selectScreenBackgroundColor, @NonNull TextView separatorFirst,
            @NonNull TextView separatorSecond, @NonNull LinearLayout shaderRoot,
            @NonNull Spinner shaderSelector, @NonNull Button showFontSizePresets,
            @NonNull SwitchMaterial showFontSizesInScaledPixelsToggle,
            @NonNull SwitchMaterial showFpsToggle, @NonNull Button showKeyMappings,
            @NonNull ImageButton showScreenSizePresets,
            @NonNull SwitchMaterial showVirtualKeyboardToggle,
            @NonNull ImageButton swapScreenSides, @NonNull EditText systemProperties,
            @NonNull ConstraintLayout systemPropertiesConfigRoot,
            @NonNull TextView systemPropertiesTitle, @NonNull ImageButton tuneSelectedShader,
            @NonNull Button updateEncoding,
            @NonNull Button updateKeyboardNotPressedButtonBackgroundColor,
            @NonNull Button updateKeyboardNotPressedButtonLabelColor,
            @NonNull Button updateKeyboardOutlineColor,
            @NonNull Button updateKeyboardPressedButtonBackgroundColor,
            @NonNull Button updateKeyboardPressedButtonLabelColor,
            @NonNull Group virtualKeyboardConfigGroup, @NonNull EditText virtualKeyboardHideDelay,
            @NonNull TextView virtualKeyboardHideDelayHint, @NonNull ScrollView wholeConfigRoot) {
        // Each assignment stores the reference handed in. The binding therefore keeps the whole
        // view tree reachable for as long as the binding object itself is referenced.
        this.rootView = rootView;
        this.addScreenSizeToPresets = addScreenSizeToPresets;
        this.barrierScreenConfig = barrierScreenConfig;
        this.buttonShapeHint = buttonShapeHint;
        this.buttonShapeSelector = buttonShapeSelector;
        this.buttonsLayoutHint = buttonsLayoutHint;
        this.buttonsLayoutSelector = buttonsLayoutSelector;
        this.changeOpacitySeekbar = changeOpacitySeekbar;
        this.configInputTitle = configInputTitle;
        this.enableAntiAliasingToggle = enableAntiAliasingToggle;
        this.enableHapticFeedbackToggle = enableHapticFeedbackToggle;
        this.enableTouchInputToggle = enableTouchInputToggle;
        this.filteringToggle = filteringToggle;
        this.fontConfigOptionsTitle = fontConfigOptionsTitle;
        this.fontConfigRoot = fontConfigRoot;
        this.fontSizeLarge = fontSizeLarge;
        this.fontSizeMedium = fontSizeMedium;
        this.fontSizeSmall = fontSizeSmall;
        this.forceFullscreenToggle = forceFullscreenToggle;
        this.forceOpacityForOffscreenKeysToggle = forceOpacityForOffscreenKeysToggle;
        this.fpsLimit = fpsLimit;
        this.fpsLimitHint = fpsLimitHint;
        this.graphicalModeHint = graphicalModeHint;
        this.graphicalModeSelector = graphicalModeSelector;
        this.immediateProcessingToggle = immediateProcessingToggle;
        this.inputConfigBarrier = inputConfigBarrier;
        this.inputConfigRoot = inputConfigRoot;
        this.keepAspectRatioToggle = keepAspectRatioToggle;
        this.keyboardNotPressedButtonBackgroundColorHex = keyboardNotPressedButtonBackgroundColorHex;
        this.keyboardNotPressedButtonLabelColorHex = keyboardNotPressedButtonLabelColorHex;
        this.keyboardOutlineColorHex = keyboardOutlineColorHex;
        this.keyboardPressedButtonBackgroundColorHex = keyboardPressedButtonBackgroundColorHex;
        this.keyboardPressedButtonLabelColorHex = keyboardPressedButtonLabelColorHex;
        this.msHint = msHint;
        this.opacityHint = opacityHint;
        this.parallelScreenRedrawingToggle = parallelScreenRedrawingToggle;
        this.scaleRatio = scaleRatio;
        this.scaleRatioHint = scaleRatioHint;
        this.scaleTypeHint = scaleTypeHint;
        this.scaleTypeSelector = scaleTypeSelector;
        this.screenBackgroundHexColor = screenBackgroundHexColor;
        this.screenConfigOptionsTitle = screenConfigOptionsTitle;
        this.screenConfigRoot = screenConfigRoot;
        this.screenGravityHint = screenGravityHint;
        this.screenGravitySelector = screenGravitySelector;
        this.screenHeight = screenHeight;
        this.screenOrientationHint = screenOrientationHint;
        this.screenOrientationSelector = screenOrientationSelector;
        this.screenWidth = screenWidth;
        this.selectScreenBackgroundColor = selectScreenBackgroundColor;
        this.separatorFirst = separatorFirst;
        this.separatorSecond = separatorSecond;
        this.shaderRoot = shaderRoot;
        this.shaderSelector = shaderSelector;
        this.showFontSizePresets = showFontSizePresets;
        this.showFontSizesInScaledPixelsToggle = showFontSizesInScaledPixelsToggle;
        this.showFpsToggle = showFpsToggle;
        this.showKeyMappings = showKeyMappings;
        this.showScreenSizePresets = showScreenSizePresets;
        this.showVirtualKeyboardToggle = showVirtualKeyboardToggle;
        this.swapScreenSides = swapScreenSides;
        this.systemProperties = systemProperties;
        this.systemPropertiesConfigRoot = systemPropertiesConfigRoot;
        this.systemPropertiesTitle = systemPropertiesTitle;
        this.tuneSelectedShader = tuneSelectedShader;
        this.updateEncoding = updateEncoding;
        this.updateKeyboardNotPressedButtonBackgroundColor = updateKeyboardNotPressedButtonBackgroundColor;
        this.updateKeyboardNotPressedButtonLabelColor = updateKeyboardNotPressedButtonLabelColor;
        this.updateKeyboardOutlineColor = updateKeyboardOutlineColor;
        this.updateKeyboardPressedButtonBackgroundColor = updateKeyboardPressedButtonBackgroundColor;
        this.updateKeyboardPressedButtonLabelColor = updateKeyboardPressedButtonLabelColor;
        this.virtualKeyboardConfigGroup = virtualKeyboardConfigGroup;
        this.virtualKeyboardHideDelay = virtualKeyboardHideDelay;
        this.virtualKeyboardHideDelayHint = virtualKeyboardHideDelayHint;
        this.wholeConfigRoot = wholeConfigRoot;
    }

    /**
     * A covariant override: it narrows the View return type of the ViewBinding interface to
     * ScrollView, so callers get the root without casting.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        // Returns the reference captured at construction, so repeated calls return the same view
        // and never inflate again.
        return rootView;
    }

    /**
     * Convenience overload for when no parent is known. It passes a null parent and false, so the
     * root is inflated detached, and layout attributes that need a parent to build layout
     * parameters are not applied to it.
     */
    @NonNull
    public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the three-argument overload so inflation and binding stay in one place.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the configuration layout and binds it. A non-null parent is given to the inflater
     * only so it can build layout parameters of the right type for the root; attaching is done by
     * hand afterwards. With attachToParent true the parent must be non-null, because
     * parent.addView would otherwise throw NullPointerException.
     */
    @NonNull
    public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the inflated root itself. With true, the inflater
        // would attach the root and return the parent instead, and bind would then search and cast
        // the wrong view.
        View root = inflater.inflate(R.layout.activity_config, parent, false);
        // Attaching after inflation keeps root pointing at the ScrollView. The view is added
        // before bind runs, so if bind throws, the inflated tree has already been placed in the
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind either returns a complete binding or throws. This overload therefore never returns
        // a partially filled instance.
        return bind(root);
    }

    /**
     * Builds a binding over an existing tree, for example one inflated elsewhere. Each lookup uses
     * ViewBindings.findChildViewById, which searches the children of rootView and their
     * descendants but not rootView itself. If rootView is not a ViewGroup, every lookup returns
     * null and the first id is reported as missing. The type each lookup returns is inferred from
     * the local variable it is stored into.
     */
    @NonNull
    public static ActivityConfigBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with id holding its resource id.
        int id;
        // The labeled block gives one exit for every failure: reaching its end without returning
        // means some lookup found nothing, and id still holds the value that failed. Example: if
        // add_screen_size_to_presets is present but barrier_screen_config is not, id is set to the
        // barrier's id, that lookup returns null, and control jumps to the error path with that
        // id.
        missingId: {
            // Lookups run in this fixed order, so when several ids are absent only the first one
            // in the sequence is reported. Once that one is restored in the layout, the next
            // absent id becomes the one reported.
            id = R.id.add_screen_size_to_presets;
            ImageButton addScreenSizeToPresets = ViewBindings.findChildViewById(rootView, id);
            if (addScreenSizeToPresets == null) {
                break missingId;
            }

            id = R.id.barrier_screen_config;
            Barrier barrierScreenConfig = ViewBindings.findChildViewById(rootView, id);
            if (barrierScreenConfig == null) {
                break missingId;
            }

            id = R.id.button_shape_hint;
            TextView buttonShapeHint = ViewBindings.findChildViewById(rootView, id);
            if (buttonShapeHint == null) {
                break missingId;
            }

            id = R.id.button_shape_selector;
            Spinner buttonShapeSelector = ViewBindings.findChildViewById(rootView, id);
            if (buttonShapeSelector == null) {
                break missingId;
            }

            id = R.id.buttons_layout_hint;
            TextView buttonsLayoutHint = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayoutHint == null) {
                break missingId;
            }

            id = R.id.buttons_layout_selector;
            Spinner buttonsLayoutSelector = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayoutSelector == null) {
                break missingId;
            }

            id = R.id.change_opacity_seekbar;
            SeekBar changeOpacitySeekbar = ViewBindings.findChildViewById(rootView, id);
            if (changeOpacitySeekbar == null) {
                break missingId;
            }

            id = R.id.config_input_title;
            TextView configInputTitle = ViewBindings.findChildViewById(rootView, id);
            if (configInputTitle == null) {
                break missingId;
            }

            // The toggles are requested as SwitchMaterial. findChildViewById is generic and
            // unchecked, so a view of another class with this id passes the null test. It then
            // fails with ClassCastException at this assignment instead of taking the missing-view
            // path.
            id = R.id.enable_anti_aliasing_toggle;
            SwitchMaterial enableAntiAliasingToggle = ViewBindings.findChildViewById(rootView, id);
            if (enableAntiAliasingToggle == null) {
                break missingId;
            }

            id = R.id.enable_haptic_feedback_toggle;
            SwitchMaterial enableHapticFeedbackToggle = ViewBindings.findChildViewById(rootView, id);
            if (enableHapticFeedbackToggle == null) {
                break missingId;
            }

            id = R.id.enable_touch_input_toggle;
            SwitchMaterial enableTouchInputToggle = ViewBindings.findChildViewById(rootView, id);
            if (enableTouchInputToggle == null) {
                break missingId;
            }

            id = R.id.filtering_toggle;
            SwitchMaterial filteringToggle = ViewBindings.findChildViewById(rootView, id);
            if (filteringToggle == null) {
                break missingId;
            }

            id = R.id.font_config_options_title;
            TextView fontConfigOptionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (fontConfigOptionsTitle == null) {
                break missingId;
            }

            id = R.id.font_config_root;
            ConstraintLayout fontConfigRoot = ViewBindings.findChildViewById(rootView, id);
            if (fontConfigRoot == null) {
                break missingId;
            }

            id = R.id.font_size_large;
            EditText fontSizeLarge = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeLarge == null) {
                break missingId;
            }

            id = R.id.font_size_medium;
            EditText fontSizeMedium = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeMedium == null) {
                break missingId;
            }

            id = R.id.font_size_small;
            EditText fontSizeSmall = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeSmall == null) {
                break missingId;
            }

            id = R.id.force_fullscreen_toggle;
            SwitchMaterial forceFullscreenToggle = ViewBindings.findChildViewById(rootView, id);
            if (forceFullscreenToggle == null) {
                break missingId;
            }

            id = R.id.force_opacity_for_offscreen_keys_toggle;
            SwitchMaterial forceOpacityForOffscreenKeysToggle = ViewBindings.findChildViewById(rootView, id);
            if (forceOpacityForOffscreenKeysToggle == null) {
                break missingId;
            }

            id = R.id.fps_limit;
            EditText fpsLimit = ViewBindings.findChildViewById(rootView, id);
            if (fpsLimit == null) {
                break missingId;
            }

            id = R.id.fps_limit_hint;
            TextView fpsLimitHint = ViewBindings.findChildViewById(rootView, id);
            if (fpsLimitHint == null) {
                break missingId;
            }

            id = R.id.graphical_mode_hint;
            TextView graphicalModeHint = ViewBindings.findChildViewById(rootView, id);
            if (graphicalModeHint == null) {
                break missingId;
            }

            id = R.id.graphical_mode_selector;
            Spinner graphicalModeSelector = ViewBindings.findChildViewById(rootView, id);
            if (graphicalModeSelector == null) {
                break missingId;
            }

            id = R.id.immediate_processing_toggle;
            SwitchMaterial immediateProcessingToggle = ViewBindings.findChildViewById(rootView, id);
            if (immediateProcessingToggle == null) {
                break missingId;
            }

            id = R.id.input_config_barrier;
            Barrier inputConfigBarrier = ViewBindings.findChildViewById(rootView, id);
            if (inputConfigBarrier == null) {
                break missingId;
            }

            id = R.id.input_config_root;
            ConstraintLayout inputConfigRoot = ViewBindings.findChildViewById(rootView, id);
            if (inputConfigRoot == null) {
                break missingId;
            }

            // The lookup type here is AppCompatCheckBox, which must agree with the constructor
            // parameter it is passed to. Changing this local without the field and parameter would
            // not compile.
            id = R.id.keep_aspect_ratio_toggle;
            AppCompatCheckBox keepAspectRatioToggle = ViewBindings.findChildViewById(rootView, id);
            if (keepAspectRatioToggle == null) {
                break missingId;
            }

            id = R.id.keyboard_not_pressed_button_background_color_hex;
            EditText keyboardNotPressedButtonBackgroundColorHex = ViewBindings.findChildViewById(rootView, id);
            if (keyboardNotPressedButtonBackgroundColorHex == null) {
                break missingId;
            }

            id = R.id.keyboard_not_pressed_button_label_color_hex;
            EditText keyboardNotPressedButtonLabelColorHex = ViewBindings.findChildViewById(rootView, id);
            if (keyboardNotPressedButtonLabelColorHex == null) {
                break missingId;
            }

            id = R.id.keyboard_outline_color_hex;
            EditText keyboardOutlineColorHex = ViewBindings.findChildViewById(rootView, id);
            if (keyboardOutlineColorHex == null) {
                break missingId;
            }

            id = R.id.keyboard_pressed_button_background_color_hex;
            EditText keyboardPressedButtonBackgroundColorHex = ViewBindings.findChildViewById(rootView, id);
            if (keyboardPressedButtonBackgroundColorHex == null) {
                break missingId;
            }

            id = R.id.keyboard_pressed_button_label_color_hex;
            EditText keyboardPressedButtonLabelColorHex = ViewBindings.findChildViewById(rootView, id);
            if (keyboardPressedButtonLabelColorHex == null) {
                break missingId;
            }

            // Hint TextViews such as msHint and opacityHint are required just like the controls
            // they sit beside. Removing a label from the layout breaks binding for the whole
            // screen.
            id = R.id.ms_hint;
            TextView msHint = ViewBindings.findChildViewById(rootView, id);
            if (msHint == null) {
                break missingId;
            }

            id = R.id.opacity_hint;
            TextView opacityHint = ViewBindings.findChildViewById(rootView, id);
            if (opacityHint == null) {
                break missingId;
            }

            id = R.id.parallel_screen_redrawing_toggle;
            SwitchMaterial parallelScreenRedrawingToggle = ViewBindings.findChildViewById(rootView, id);
            if (parallelScreenRedrawingToggle == null) {
                break missingId;
            }

            id = R.id.scale_ratio;
            EditText scaleRatio = ViewBindings.findChildViewById(rootView, id);
            if (scaleRatio == null) {
                break missingId;
            }

            id = R.id.scale_ratio_hint;
            TextView scaleRatioHint = ViewBindings.findChildViewById(rootView, id);
            if (scaleRatioHint == null) {
                break missingId;
            }

            id = R.id.scale_type_hint;
            TextView scaleTypeHint = ViewBindings.findChildViewById(rootView, id);
            if (scaleTypeHint == null) {
                break missingId;
            }

            id = R.id.scale_type_selector;
            Spinner scaleTypeSelector = ViewBindings.findChildViewById(rootView, id);
            if (scaleTypeSelector == null) {
                break missingId;
            }

            id = R.id.screen_background_hex_color;
            EditText screenBackgroundHexColor = ViewBindings.findChildViewById(rootView, id);
            if (screenBackgroundHexColor == null) {
                break missingId;
            }

            id = R.id.screen_config_options_title;
            TextView screenConfigOptionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (screenConfigOptionsTitle == null) {
                break missingId;
            }

            id = R.id.screen_config_root;
            ConstraintLayout screenConfigRoot = ViewBindings.findChildViewById(rootView, id);
            if (screenConfigRoot == null) {
                break missingId;
            }

            id = R.id.screen_gravity_hint;
            TextView screenGravityHint = ViewBindings.findChildViewById(rootView, id);
            if (screenGravityHint == null) {
                break missingId;
            }

            id = R.id.screen_gravity_selector;
            Spinner screenGravitySelector = ViewBindings.findChildViewById(rootView, id);
            if (screenGravitySelector == null) {
                break missingId;
            }

            id = R.id.screen_height;
            EditText screenHeight = ViewBindings.findChildViewById(rootView, id);
            if (screenHeight == null) {
                break missingId;
            }

            id = R.id.screen_orientation_hint;
            TextView screenOrientationHint = ViewBindings.findChildViewById(rootView, id);
            if (screenOrientationHint == null) {
                break missingId;
            }

            id = R.id.screen_orientation_selector;
            Spinner screenOrientationSelector = ViewBindings.findChildViewById(rootView, id);
            if (screenOrientationSelector == null) {
                break missingId;
            }

            id = R.id.screen_width;
            EditText screenWidth = ViewBindings.findChildViewById(rootView, id);
            if (screenWidth == null) {
                break missingId;
            }

            id = R.id.select_screen_background_color;
            Button selectScreenBackgroundColor = ViewBindings.findChildViewById(rootView, id);
            if (selectScreenBackgroundColor == null) {
                break missingId;
            }

            id = R.id.separator_first;
            TextView separatorFirst = ViewBindings.findChildViewById(rootView, id);
            if (separatorFirst == null) {
                break missingId;
            }

            id = R.id.separator_second;
            TextView separatorSecond = ViewBindings.findChildViewById(rootView, id);
            if (separatorSecond == null) {
                break missingId;
            }

            // shaderRoot is required even though it is a container. shaderSelector and
            // tuneSelectedShader are still looked up from rootView, so they are found wherever
            // they sit in the tree.
            id = R.id.shader_root;
            LinearLayout shaderRoot = ViewBindings.findChildViewById(rootView, id);
            if (shaderRoot == null) {
                break missingId;
            }

            id = R.id.shader_selector;
            Spinner shaderSelector = ViewBindings.findChildViewById(rootView, id);
            if (shaderSelector == null) {
                break missingId;
            }

            id = R.id.show_font_size_presets;
            Button showFontSizePresets = ViewBindings.findChildViewById(rootView, id);
            if (showFontSizePresets == null) {
                break missingId;
            }

            id = R.id.show_font_sizes_in_scaled_pixels_toggle;
            SwitchMaterial showFontSizesInScaledPixelsToggle = ViewBindings.findChildViewById(rootView, id);
            if (showFontSizesInScaledPixelsToggle == null) {
                break missingId;
            }

            id = R.id.show_fps_toggle;
            SwitchMaterial showFpsToggle = ViewBindings.findChildViewById(rootView, id);
            if (showFpsToggle == null) {
                break missingId;
            }

            id = R.id.show_key_mappings;
            Button showKeyMappings = ViewBindings.findChildViewById(rootView, id);
            if (showKeyMappings == null) {
                break missingId;
            }

            id = R.id.show_screen_size_presets;
            ImageButton showScreenSizePresets = ViewBindings.findChildViewById(rootView, id);
            if (showScreenSizePresets == null) {
                break missingId;
            }

            id = R.id.show_virtual_keyboard_toggle;
            SwitchMaterial showVirtualKeyboardToggle = ViewBindings.findChildViewById(rootView, id);
            if (showVirtualKeyboardToggle == null) {
                break missingId;
            }

            id = R.id.swap_screen_sides;
            ImageButton swapScreenSides = ViewBindings.findChildViewById(rootView, id);
            if (swapScreenSides == null) {
                break missingId;
            }

            // The search covers every descendant of the root. Moving this view into or out of
            // systemPropertiesConfigRoot in the layout therefore needs no change here.
            id = R.id.system_properties;
            EditText systemProperties = ViewBindings.findChildViewById(rootView, id);
            if (systemProperties == null) {
                break missingId;
            }

            id = R.id.system_properties_config_root;
            ConstraintLayout systemPropertiesConfigRoot = ViewBindings.findChildViewById(rootView, id);
            if (systemPropertiesConfigRoot == null) {
                break missingId;
            }

            id = R.id.system_properties_title;
            TextView systemPropertiesTitle = ViewBindings.findChildViewById(rootView, id);
            if (systemPropertiesTitle == null) {
                break missingId;
            }

            id = R.id.tune_selected_shader;
            ImageButton tuneSelectedShader = ViewBindings.findChildViewById(rootView, id);
            if (tuneSelectedShader == null) {
                break missingId;
            }

            id = R.id.update_encoding;
            Button updateEncoding = ViewBindings.findChildViewById(rootView, id);
            if (updateEncoding == null) {
                break missingId;
            }

            id = R.id.update_keyboard_not_pressed_button_background_color;
            Button updateKeyboardNotPressedButtonBackgroundColor = ViewBindings.findChildViewById(rootView, id);
            if (updateKeyboardNotPressedButtonBackgroundColor == null) {
                break missingId;
            }

            id = R.id.update_keyboard_not_pressed_button_label_color;
            Button updateKeyboardNotPressedButtonLabelColor = ViewBindings.findChildViewById(rootView, id);
            if (updateKeyboardNotPressedButtonLabelColor == null) {
                break missingId;
            }

            id = R.id.update_keyboard_outline_color;
            Button updateKeyboardOutlineColor = ViewBindings.findChildViewById(rootView, id);
            if (updateKeyboardOutlineColor == null) {
                break missingId;
            }

            id = R.id.update_keyboard_pressed_button_background_color;
            Button updateKeyboardPressedButtonBackgroundColor = ViewBindings.findChildViewById(rootView, id);
            if (updateKeyboardPressedButtonBackgroundColor == null) {
                break missingId;
            }

            id = R.id.update_keyboard_pressed_button_label_color;
            Button updateKeyboardPressedButtonLabelColor = ViewBindings.findChildViewById(rootView, id);
            if (updateKeyboardPressedButtonLabelColor == null) {
                break missingId;
            }

            // A Group has an id like any view, so the same child search finds it. A layout that
            // removes the Group element but keeps the views it referenced still fails here.
            id = R.id.virtual_keyboard_config_group;
            Group virtualKeyboardConfigGroup = ViewBindings.findChildViewById(rootView, id);
            if (virtualKeyboardConfigGroup == null) {
                break missingId;
            }

            id = R.id.virtual_keyboard_hide_delay;
            EditText virtualKeyboardHideDelay = ViewBindings.findChildViewById(rootView, id);
            if (virtualKeyboardHideDelay == null) {
                break missingId;
            }

            // This is the last required lookup. Reaching the line after it means every id was
            // found, so the non-null promise of the field annotations holds.
            id = R.id.virtual_keyboard_hide_delay_hint;
            TextView virtualKeyboardHideDelayHint = ViewBindings.findChildViewById(rootView, id);
            if (virtualKeyboardHideDelayHint == null) {
                break missingId;
            }

            // The root is cast rather than searched for, because findChildViewById never returns
            // rootView itself. If the root is not a ScrollView, ClassCastException is thrown here,
            // after all lookups have succeeded, instead of the missing-view error.
            ScrollView wholeConfigRoot = (ScrollView) rootView;

            // Arguments are positional and many share a type, so their order must match the
            // constructor parameter list exactly. rootView is cast again for the first parameter,
            // so it and wholeConfigRoot end up as the same object.
            return new ActivityConfigBinding((ScrollView) rootView, addScreenSizeToPresets,
                    barrierScreenConfig, buttonShapeHint, buttonShapeSelector, buttonsLayoutHint,
                    buttonsLayoutSelector, changeOpacitySeekbar, configInputTitle,
                    enableAntiAliasingToggle, enableHapticFeedbackToggle, enableTouchInputToggle,
                    filteringToggle, fontConfigOptionsTitle, fontConfigRoot, fontSizeLarge,
                    fontSizeMedium, fontSizeSmall, forceFullscreenToggle,
                    forceOpacityForOffscreenKeysToggle, fpsLimit, fpsLimitHint, graphicalModeHint,
                    graphicalModeSelector, immediateProcessingToggle, inputConfigBarrier,
                    inputConfigRoot, keepAspectRatioToggle,
                    keyboardNotPressedButtonBackgroundColorHex,
                    keyboardNotPressedButtonLabelColorHex, keyboardOutlineColorHex,
                    keyboardPressedButtonBackgroundColorHex, keyboardPressedButtonLabelColorHex,
                    msHint, opacityHint, parallelScreenRedrawingToggle, scaleRatio, scaleRatioHint,
                    scaleTypeHint, scaleTypeSelector, screenBackgroundHexColor,
                    screenConfigOptionsTitle, screenConfigRoot, screenGravityHint,
                    screenGravitySelector, screenHeight, screenOrientationHint,
                    screenOrientationSelector, screenWidth, selectScreenBackgroundColor,
                    separatorFirst, separatorSecond, shaderRoot, shaderSelector,
                    showFontSizePresets, showFontSizesInScaledPixelsToggle, showFpsToggle,
                    showKeyMappings, showScreenSizePresets, showVirtualKeyboardToggle,
                    swapScreenSides, systemProperties, systemPropertiesConfigRoot,
                    systemPropertiesTitle, tuneSelectedShader, updateEncoding,
                    updateKeyboardNotPressedButtonBackgroundColor,
                    updateKeyboardNotPressedButtonLabelColor, updateKeyboardOutlineColor,
                    updateKeyboardPressedButtonBackgroundColor,
                    updateKeyboardPressedButtonLabelColor, virtualKeyboardConfigGroup,
                    virtualKeyboardHideDelay, virtualKeyboardHideDelayHint, wholeConfigRoot);
        }
        // Reached only through a break, so id is the first absent id in lookup order.
        // getResourceName turns the integer into a name of the form package:type/entry, which lets
        // the failing element be found in the layout. It throws Resources.NotFoundException if the
        // integer is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers of bind and inflate need no throws clause.
        // A layout mismatch therefore surfaces at binding time rather than later as a null field
        // being used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
