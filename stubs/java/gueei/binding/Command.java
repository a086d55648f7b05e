/*
 * Stand-in for Android-Binding (gueei): an action that the binder runs when a bound view is
 * clicked.
 */
package gueei.binding;

import android.view.View;

public abstract class Command {
    public abstract void Invoke(View view, Object... args);
}
