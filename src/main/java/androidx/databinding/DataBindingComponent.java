package androidx.databinding;

/**
 * The component interface the data-binding compiler makes for the application: the app's binding
 * adapters are all static, so it asks for no instances.
 */
public interface DataBindingComponent {
}
