/*
 * Stand-in for Android-Binding (gueei), which no registry serves: a small binder. inflateView
 * inflates a layout and keeps the binding attributes written on its views (namespace
 * http://www.gueei.com/android-binding/); bindView joins them to the view model's public fields of
 * the same name. Attributes: text (a TextView's text), src (an ImageView's drawable resource),
 * visibility and enabled (Boolean), each following later set() calls, and onClick (a Command).
 */
package gueei.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class Binder {

    public static final String NAMESPACE = "http://www.gueei.com/android-binding/";
    /**
     * Only these five attributes are read and any other binding attribute is ignored, whereas
     * Android-Binding supports many more.
     */
    private static final String[] ATTRIBUTES = {"text", "src", "visibility", "enabled", "onClick"};
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private static final Map<View, Map<String, String>> bindings = new WeakHashMap<>();

    private Binder() {
    }

    public static View inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context ctx, AttributeSet attrs) {
                return onCreateView(name, ctx, attrs);
            }

            @Override
            public View onCreateView(String name, Context ctx, AttributeSet attrs) {
                Map<String, String> found = new LinkedHashMap<>();
                for (String a : ATTRIBUTES) {
                    String field = attrs.getAttributeValue(NAMESPACE, a);
                    if (field != null)
                        found.put(a, field);
                }
                if (found.isEmpty())
                    return null;
                View view = create(inflater, name, attrs);
                bindings.put(view, found);
                return view;
            }
        });
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    private static View create(LayoutInflater inflater, String name, AttributeSet attrs) {
        try {
            if (name.indexOf('.') >= 0)
                return inflater.createView(name, null, attrs);
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // next prefix
                }
            }
        } catch (ClassNotFoundException e) {
            // reported below
        }
        throw new InflateException("cannot create " + name);
    }

    public static View bindView(Context context, View view, Object viewModel) {
        Map<String, String> attrs = bindings.get(view);
        if (attrs != null) {
            for (Map.Entry<String, String> e : attrs.entrySet())
                bind(view, e.getKey(), field(viewModel, e.getValue()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                bindView(context, group.getChildAt(i), viewModel);
        }
        return view;
    }

    private static Object field(Object viewModel, String name) {
        try {
            return viewModel.getClass().getField(name).get(viewModel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no public field " + name + " in " + viewModel.getClass().getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(final View view, final String attribute, Object value) {
        if (value == null)
            return;
        if (value instanceof Command) {
            final Command command = (Command) value;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    command.Invoke(v);
                }
            });
            return;
        }
        Observable observable = (Observable) value;
        Observable.Observer observer = new Observable.Observer() {
            @Override
            public void onChanged(Object v) {
                apply(view, attribute, v);
            }
        };
        observable.subscribe(observer);
        apply(view, attribute, observable.get());
    }

    private static void apply(View view, String attribute, Object value) {
        switch (attribute) {
            case "text":
                ((TextView) view).setText(value == null ? "" : value.toString());
                break;
            case "src":
                ((ImageView) view).setImageResource(value == null ? 0 : (Integer) value);
                break;
            case "visibility":
                view.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
                break;
            case "enabled":
                view.setEnabled(Boolean.TRUE.equals(value));
                break;
            default:
                break;
        }
    }
}
