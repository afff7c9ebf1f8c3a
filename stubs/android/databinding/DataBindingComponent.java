/*
 * Stand-in for the android.databinding runtime (com.android.databinding:library 3.x, not served):
 * DataBindingComponent. A real build generates it with a getter per instance binding adapter; the
 * build's layouts use only static adapters, so it declares nothing.
 */
package android.databinding;

public interface DataBindingComponent {
}
