package ir.melvono.baham.base;

/** The legacy screens' name for the app's base screen. */
public class BaseActivity extends ir.melvono.baham.ui.base.BaseActivity {
}
