/*
 * Binds a component given a Context, ComponentName and flags, reporting failure as the checked
 * BindingException. It also lists bindings as a raw List.
 */
package service.binding;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ServiceBinder {

    void bindService(Context context, ComponentName component, int flags) throws BindingException;

    List listBindings();
}
