package cn.valmevik.sayingwrod.di.component;

/**
 * The component of a dialog fragment, built by DaggerDialogFragmentComponent from a
 * DialogFragmentModule and the AppComponent. It injects nothing.
 */
public interface DialogFragmentComponent {
}
