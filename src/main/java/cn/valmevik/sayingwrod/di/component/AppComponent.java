package cn.valmevik.sayingwrod.di.component;

/**
 * The application-wide component that DialogFragmentComponent depends on. It exposes nothing.
 */
public interface AppComponent {
}
