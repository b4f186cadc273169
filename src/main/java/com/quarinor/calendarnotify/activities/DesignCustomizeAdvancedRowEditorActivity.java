/*
 * Edits one row of data chips, received as JSON in the launch intent, and returns the edited row
 * as JSON or a cancel result. rebuildBuilderItems draws the chips into a flow layout, and tapping
 * one runs selectDataType. That method copies the chip's settings into default SharedPreferences
 * and swaps in a fresh settings fragment that reads them. The fragment reports each change through
 * the listener setters, which write into selectedDataType, relabel selectedChip and redraw the
 * preview, so those two fields must refer to the same chip before any setter runs. The modified
 * flag decides whether leaving asks for confirmation.
 */
package com.quarinor.calendarnotify.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.core.legacy.CustomDataSpanBuilder;
import androidx.core.legacy.DarkModeColors;
import androidx.core.legacy.IntroOptions;
import androidx.core.legacy.IntroSequence;
import androidx.core.legacy.IntroTarget;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SurveyDialogManager;
import androidx.core.legacy.Toaster;
import androidx.fragment.app.FragmentTransaction;

import com.quarinor.calendarnotify.CustomDataType;
import com.quarinor.calendarnotify.CustomDataTypeItem;
import com.quarinor.calendarnotify.CustomDesignRow;
import com.quarinor.calendarnotify.R;
import com.quarinor.calendarnotify.fragment.DesignCustomizeAdvancedRowEditorFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;

public class DesignCustomizeAdvancedRowEditorActivity extends BaseCompatActivity implements View.OnClickListener, DesignCustomizeAdvancedRowEditorFragment.DesignRowEditorListener {
    ViewGroup selectedItemLayout;
    TextView previewText;
    /**
     * The row being edited; its Items list is the ordered chip list, changed in place by add and
     * delete, and by the setters through selectedDataType.
     */
    CustomDataTypeItem editingItem;
    CustomDataType selectedDataType;
    /**
     * View of the highlighted chip, set together with selectedDataType by selectDataType; when it
     * is null, refreshChipLabel does nothing.
     */
    View selectedChip;
    /**
     * Color the row is shown on; the preview box is filled with it, and its contrast color is the
     * default text color.
     */
    int backgroundColor;
    /**
     * Set by every edit and kept across recreation through saved state; when true, the up button
     * asks before discarding.
     */
    boolean modified;

    /**
     * Renders the whole row as styled text with the span builder, passing the background color and
     * its contrast color, then paints the preview box with the same background. Only ShapeDrawable
     * and GradientDrawable backgrounds are recolored; any other background type is left unchanged.
     */
    void updatePreview() {
        previewText.setText(CustomDataSpanBuilder.buildItemSequence(this, editingItem, backgroundColor, DarkModeColors.contrastColor(backgroundColor), DarkModeColors.contrastColor(backgroundColor)));

        View previewLayout = findViewById(R.id.layoutPreview);
        Drawable previewBackground = ((ViewGroup) previewLayout).getBackground();
        if (previewBackground instanceof ShapeDrawable) {
            ShapeDrawable rectShape = (ShapeDrawable) previewBackground;
            rectShape.getPaint().setColor(backgroundColor);
        } else if (previewBackground instanceof GradientDrawable) {
            GradientDrawable rectShape = (GradientDrawable) previewBackground;
            rectShape.setColor(backgroundColor);
        }
    }

    /**
     * Runs a four-step intro over the chip settings area, the add button, a delete button and the
     * preview, but only while the SeenDesignRowEditorIntro preference is false.
     */
    void showIntroTour() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        boolean toured = sp.getBoolean("SeenDesignRowEditorIntro", false);
        if (toured) {
            return;
        }

        // The seen flag is written before the tour starts, so a tour cancelled midway is not shown
        // again.
        final SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("SeenDesignRowEditorIntro", true);
        spe.apply();

        final IntroOptions introConfig = new IntroOptions();
        introConfig.setDuration(500L);
        introConfig.setAnimated(true);
        introConfig.setOverlayColor(Color.parseColor("#AA0D47A1"));
        final IntroSequence tour = new IntroSequence(this);
        tour.setOptions(introConfig);

        View viewChipSettings = findViewById(R.id.layoutContainerBuilder);
        View viewAddChip = findViewById(R.id.buttonBuilderAdd);
        View viewPreview = findViewById(R.id.layoutContainerPreview);
        // This is the first buttonDelete that findViewById reaches under the chip container, so it
        // exists only after at least one chip has been built.
        View viewDeleteChip = viewChipSettings.findViewById(R.id.buttonDelete);

        tour.addTarget(new IntroTarget.Builder(this)
                .forView(viewChipSettings)
                        .cancelable(true)
                        .setDescription(getString(R.string.intro_row_data_content_datachips))
                        .setOutlined()
                        .setRadius(20)
                        .setFocusable()
                        .setTextColor(Color.parseColor("#DD0D47A1"))
                        .build()
        );

        tour.addTarget(new IntroTarget.Builder(this)
                .forView(viewAddChip)
                        .cancelable(true)
                        .setDescription(getString(R.string.intro_row_data_content_addchips))
                        .setRadius(30)
                        .setFocusable()
                        .setTextColor(Color.parseColor("#DD0D47A1"))
                        .build()
        );

        tour.addTarget(new IntroTarget.Builder(this)
                .forView(viewDeleteChip)
                        .cancelable(true)
                        .setDescription(getString(R.string.intro_row_data_content_deletechips))
                        .setRadius(20)
                        .setFocusable()
                        .setTextColor(Color.parseColor("#DD0D47A1"))
                        .build()
        );

        tour.addTarget(new IntroTarget.Builder(this)
                .forView(viewPreview)
                        .cancelable(true)
                        .setDescription(getString(R.string.intro_row_data_content_preview))
                        .setOutlined()
                        .setRadius(20)
                        .setFocusable()
                        .setTextColor(Color.parseColor("#DD0D47A1"))
                        .build()
        );
        tour.start();

    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Started here rather than in onCreate, so the tour runs once the window is attached and
        // the chips built in onCreate are present.
        showIntroTour();
    }

    /**
     * Sets the chip's button text from chip.toString() and redraws the preview. A null layout (no
     * chip selected) skips both steps, including the preview.
     */
    void refreshChipLabel(CustomDataType chip, View parentChipLayout) {
        if (parentChipLayout == null) { return; }

        ((Button) parentChipLayout.findViewById(R.id.buttonItem)).setText(chip.toString());
        updatePreview();
    }

    /**
     * Moves the highlight to parentChipLayout and opens the settings panel for chip. Passing null
     * only clears the highlight and hides the panel, and selectedDataType keeps its previous
     * value.
     */
    void selectDataType(CustomDataType chip, View parentChipLayout) {
        if (selectedChip != null) {
            selectedChip.setBackgroundResource(R.drawable.custom_text_entry);
            selectedChip = null;
        }

        if (chip == null) {
            selectedItemLayout.setVisibility(View.GONE);
            return;
        } else {
            selectedChip = parentChipLayout;
            selectedChip.setBackgroundResource(R.drawable.custom_text_entry_selected);
        }

        selectedDataType = chip;
        // Every setting of the chip is written to default SharedPreferences through the fragment's
        // static savers, so the new fragment created below starts from this chip's values rather
        // than those of the previously selected chip.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        DesignCustomizeAdvancedRowEditorFragment.saveChipType(sp, chip.DataType);
        DesignCustomizeAdvancedRowEditorFragment.saveTextColorType(sp, chip.TextColorType);
        DesignCustomizeAdvancedRowEditorFragment.saveTextColorCustom(sp, chip.TextColor);
        // Opacity is stored as a truncated percent of the text color's alpha: alpha 255 gives 100,
        // and alpha 128 gives 128/255*100 = 50.19, saved as 50.
        DesignCustomizeAdvancedRowEditorFragment.saveChipOpacity(sp, (int) ((Color.alpha(chip.TextColor)/255f) * 100f));
        DesignCustomizeAdvancedRowEditorFragment.saveChipTextSize(sp, chip.TextSize);
        DesignCustomizeAdvancedRowEditorFragment.saveTextCustom(sp, chip.CustomText);
        DesignCustomizeAdvancedRowEditorFragment.saveChipTextStyle(sp, chip.TextStyle);
        DesignCustomizeAdvancedRowEditorFragment.savePrependText(sp, chip.PrependText);
        DesignCustomizeAdvancedRowEditorFragment.saveAppendText(sp, chip.AppendText);
        DesignCustomizeAdvancedRowEditorFragment.savePrependIfNotBlankBefore(sp, chip.PrependIfNotBlankBefore);
        DesignCustomizeAdvancedRowEditorFragment.saveAppendIfNotBlankAfter(sp, chip.AppendIfNotBlankAfter);

        selectedItemLayout.setVisibility(View.VISIBLE);

        // A new fragment replaces the old one on every selection so that it re-reads the
        // preferences written above.
        DesignCustomizeAdvancedRowEditorFragment fragment = new DesignCustomizeAdvancedRowEditorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Discards all chip views and inflates one per item of editingItem.Items, in list order. Each
     * chip layout and its delete button carry the chip object as a tag, which is how onClick finds
     * the data behind a tapped view.
     */
    void rebuildBuilderItems() {
        FlowLayout builderLayout = findViewById(R.id.layoutBuilder);
        builderLayout.removeAllViews();

        View lastChipView = null;
        CustomDataType lastChip = null;

        for (CustomDataType chip : this.editingItem.Items) {
            View itemView = getLayoutInflater().inflate(R.layout.include_row_data_builder_item, null);
            View chipLayout = itemView.findViewById(R.id.layoutChip);

            chipLayout.setTag(R.id.id_data_type, chip);

            // refreshChipLabel also redraws the preview, so the preview is rendered once per chip
            // and once more at the end.
            refreshChipLabel(chip, chipLayout);

            chipLayout.setOnClickListener(this);
            ImageButton deleteButton = chipLayout.findViewById(R.id.buttonDelete);
            deleteButton.setTag(R.id.id_data_type, chip);
            deleteButton.setOnClickListener(this);
            FlowLayout.LayoutParams layoutParams=new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);

            builderLayout.addView(itemView, layoutParams);

            // selectedChip does not change inside the loop, so when nothing was selected lastChip
            // ends as the final chip. Callers clear the selection first, which is why a newly
            // added chip, or the last chip left after a delete, becomes selected. On the first
            // build from onCreate this also replaces any selectedDataType restored from saved
            // state.
            if (selectedChip == null) {
                lastChip = chip;
                lastChipView = chipLayout;
            }
        }

        if (selectedChip == null && lastChipView != null) {
            selectDataType(lastChip, lastChipView);
        }

        updatePreview();
    }

    /**
     * Each listener setter from here on follows the same steps: write the value into
     * selectedDataType, relabel selectedChip (which also redraws the preview) and mark the row
     * modified. They expect selectedDataType to be set, which selectDataType does before it
     * creates the fragment that calls them.
     */
    @Override
    public void setChipType(CustomDesignRow.CustomDesignDataType chipType) {
        selectedDataType.DataType = chipType;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setTextColorType(CustomDataType.TextColorEnum textColorType) {
        selectedDataType.TextColorType = textColorType;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setTextColorCustom(int color) {
        selectedDataType.TextColor = color;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    /**
     * Turns a percent back into an alpha value, rounding up, and applies it to the text color with
     * DarkModeColors.withAlpha. For example, 50 gives ceil(127.5) = 128, which selectDataType maps
     * back to 50, so the round trip is stable. 0 gives 0 and 100 gives 255.
     */
    @Override
    public void setChipOpacity(int opacity) {
        int newOpacity = (int)Math.ceil(opacity / 100f * 255f);
        selectedDataType.TextColor = DarkModeColors.withAlpha(selectedDataType.TextColor, newOpacity);
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    /**
     * Sets the text color to the background's contrast color, the same default updatePreview uses,
     * and returns it so the caller can show the new value.
     */
    @Override
    public int resetTextColorCustom() {
        int contrastColor = DarkModeColors.contrastColor(backgroundColor);
        selectedDataType.TextColor = contrastColor;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;

        return contrastColor;
    }

    @Override
    public void setChipTextSize(int textSize) {
        selectedDataType.TextSize = textSize;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setTextCustom(String text) {
        selectedDataType.CustomText = text;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setChipTextStyle(CustomDesignRow.CustomDesignTextStyle textStyle) {
        selectedDataType.TextStyle = textStyle;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setPrependText(String text) {
        selectedDataType.PrependText = text;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setAppendText(String text) {
        selectedDataType.AppendText = text;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setPrependIfNotBlankBefore(boolean prependIfNotBlankBefore) {
        selectedDataType.PrependIfNotBlankBefore = prependIfNotBlankBefore;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    @Override
    public void setAppendIfNotBlankAfter(boolean appendIfNotBlankAfter) {
        selectedDataType.AppendIfNotBlankAfter = appendIfNotBlankAfter;
        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
    }

    /**
     * One handler for every clickable view, dispatched on the view id; each branch returns, so
     * only one runs.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.fab) {
            // Copy is always at position 0, and paste is added at position 1 only when a copied
            // chip exists; handleCopyPasteChoice relies on these positions.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_dialog_item_custom);

            adapter.add(getString(R.string.menu_item_copy_settings));

            if (LayoutMetrics.INSTANCE.customData != null) {
                adapter.add(getString(R.string.menu_item_paste_settings));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.settings_category_settings));
            builder.setAdapter(adapter, (dialog, which) -> handleCopyPasteChoice(dialog, which));

            SurveyDialogManager.getInstance().showSurveyDialog("cps", this, builder);
            return;
        }

        if (viewId == R.id.buttonBuilderAdd) {
            // The selection is cleared first so that rebuildBuilderItems selects the newly
            // appended chip, which is last.
            selectDataType(null, null);

            CustomDataType newChip = new CustomDataType(this, CustomDesignRow.CustomDesignDataType.Title);
            CustomDataType lastDataType = newChip;

            // A new chip copies the settings of the current last chip through the copy
            // constructor; only an empty row starts from a default Title chip.
            if (this.editingItem.Items.size() > 0) {
                lastDataType = editingItem.Items.get(editingItem.Items.size() - 1);
                newChip = new CustomDataType(lastDataType);
            }

            editingItem.Items.add(newChip);
            modified = true;

            rebuildBuilderItems();
            return;
        }

        if (viewId == R.id.layoutChip) {
            CustomDataType chip = (CustomDataType) view.getTag(R.id.id_data_type);
            selectDataType(chip, view);
            return;
        }

        if (viewId == R.id.buttonDelete) {
            CustomDataType chip = (CustomDataType) view.getTag(R.id.id_data_type);

            // A row keeps at least one chip, so deleting the only chip shows a toast instead.
            if (this.editingItem.Items.size() == 1) {
                Toaster.getInstance().showToast(this, getString(R.string.settings_custom_builder_min_reached), Toast.LENGTH_LONG);
                return;
            }

            // The selection is cleared before removal so that the rebuild selects the chip that
            // ends up last.
            selectDataType(null, null);

            editingItem.Items.remove(chip);
            modified = true;
            rebuildBuilderItems();
            return;
        }
    }

    /**
     * Cancel handler for the discard dialog; doing nothing leaves the editor open with its edits.
     */
    private static void ignoreDialogChoice(DialogInterface dialogInterface, int i) {

    }

    /**
     * Closes with RESULT_CANCELED and no item, so the caller keeps its unedited row.
     */
    private void discardAndFinish(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Serializes the edited row to JSON under the same CustomItem key that onCreate reads, and
     * returns it with RESULT_OK.
     */
    void saveAndFinish() {
        Gson gson = new Gson();

        Intent intent = new Intent();
        intent.putExtra("CustomItem",  gson.toJson(editingItem, CustomDataTypeItem.class));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Choice 0 copies the selected chip into the shared LayoutMetrics.INSTANCE.customData slot;
     * any other choice pastes the slot's settings into the selected chip with copyFrom.
     */
    void handleCopyPasteChoice(DialogInterface dialog, int choice) {
        // A row without chips has no selected chip to copy from or paste into.
        if (selectedDataType == null) {
            return;
        }
        if (choice == 0) {
            // A copy is stored rather than the chip itself, so later edits to this chip do not
            // change what will be pasted.
            LayoutMetrics.INSTANCE.customData = new CustomDataType(selectedDataType);
        } else {
            if (LayoutMetrics.INSTANCE.customData != null) {
                selectedDataType.copyFrom(LayoutMetrics.INSTANCE.customData);
            }
        }

        refreshChipLabel(selectedDataType, selectedChip);
        modified = true;
        // Selecting the same chip again rewrites its preferences and recreates the settings
        // fragment, so the panel shows the pasted values.
        selectDataType(selectedDataType, selectedChip);
    }

    /**
     * Loads the row and background color from the launch extras; when saved state exists, its
     * values replace them, so edits made before recreation are kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.primary_color)));
            actionBar.setElevation(0.0F);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }

        setContentView(R.layout.activity_settings_design_row_editor);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("CustomItem")) {
                Gson gson = new Gson();
                String itemJson = extras.getString("CustomItem");
                editingItem = gson.fromJson(itemJson, CustomDataTypeItem.class);
            }

            if (extras.containsKey("BackgroundColor")) {
                backgroundColor = extras.getInt("BackgroundColor");
            }
        }

        if (savedInstanceState != null) {
            selectedDataType = savedInstanceState.getParcelable("lastSelectedDataType");
            editingItem = savedInstanceState.getParcelable("editingCustomItem");
            backgroundColor = savedInstanceState.getInt("backgroundColor");
            modified = savedInstanceState.getBoolean("modified");
        }
        // With no row there is nothing to edit, so an error message is shown and the activity
        // closes before any view setup uses the row.
        if (editingItem == null) {
            Toaster.getInstance().showMessage(this, "Error", "There was an error editing the item.\n\nPlease report in Contact Support!");
            finish();
            return;
        }

        // Gives the deserialized or restored row this activity as its context before
        // rebuildBuilderItems builds chips from it.
        editingItem.setContext(this);

        previewText = findViewById(R.id.textViewPreview);

        selectedItemLayout = findViewById(R.id.layoutSelectedItem);
        if (selectedItemLayout != null) {
            // The settings panel stays hidden until a chip is selected; the rebuild below selects
            // the last chip and shows the panel.
            selectedItemLayout.setVisibility(View.GONE);
        }

        ImageButton addButton = findViewById(R.id.buttonBuilderAdd);
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }

        rebuildBuilderItems();
    }

    /**
     * Stores the row, the selection, the color and the modified flag under the keys that onCreate
     * restores from.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("lastSelectedDataType", selectedDataType);
        outState.putParcelable("editingCustomItem", editingItem);
        outState.putInt("backgroundColor", backgroundColor);
        outState.putBoolean("modified", modified);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_only, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        previewText = null;
        selectedItemLayout = null;
        selectedChip = null;
        editingItem = null;

        System.gc();
    }

    /**
     * Up, shown as a close icon, cancels at once when nothing changed and otherwise asks before
     * discarding; the save item returns the edited row.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (modified) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_confirm_discard);
                builder.setMessage(R.string.message_confirm_discard);
                builder.setPositiveButton(R.string.value_discard, (dialogInterface, i) -> discardAndFinish(dialogInterface, i));
                builder.setNeutralButton(getString(R.string.value_cancel), (dialogInterface, i) -> ignoreDialogChoice(dialogInterface, i));

                SurveyDialogManager.getInstance().showSurveyDialog("aclo", this, builder);
            } else {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            return true;
        } else if (id == R.id.action_save) {
            saveAndFinish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
