/*
 * Holds the views of a city search layout: an autocomplete input inside a text input layout, a
 * plain button, an action button, left and right panels, an options layout with a radio button,
 * and a title. The constructor stores the views a subclass passes in, in parameter order. The
 * public mViewModel field holds the CitySearchViewModel that the layout's bindings read, and no
 * setter for it is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textfield.TextInputLayout;

import ir.melvono.baham.tools.button.ActionButton;

public abstract class BaseSearchBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Stays null until something assigns it, and assigning it here does not request a rebind.
     */
    public app.city.search.CitySearchViewModel mViewModel;
    // views
    public final AppCompatAutoCompleteTextView searchInput;
    public final Button submitButton;
    public final ActionButton actionButton;
    public final TextInputLayout inputLayout;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final LinearLayoutCompat optionsLayout;
    public final AppCompatRadioButton radioOption;
    public final AppCompatTextView titleText;

    /**
     * Views are matched by position, so a subclass call must keep to this parameter order.
     */
    public BaseSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatAutoCompleteTextView searchInput
        , Button submitButton
        , ActionButton actionButton
        , TextInputLayout inputLayout
        , LinearLayout leftPanel
        , LinearLayout rightPanel
        , LinearLayoutCompat optionsLayout
        , AppCompatRadioButton radioOption
        , AppCompatTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchInput = searchInput;
        this.submitButton = submitButton;
        this.actionButton = actionButton;
        this.inputLayout = inputLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.optionsLayout = optionsLayout;
        this.radioOption = radioOption;
        this.titleText = titleText;
    }
}
