/*
 * Builds the dialog-fragment dependency component. Callers get a Builder from builder(), must
 * supply both a DialogFragmentModule and an AppComponent, and then call build().
 */
package cn.valmevik.sayingwrod.di.component;

import cn.valmevik.sayingwrod.di.module.DialogFragmentModule;

import java.util.Objects;

public final class DaggerDialogFragmentComponent implements DialogFragmentComponent {
  private DaggerDialogFragmentComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private DialogFragmentModule dialogFragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Each setter rejects null, so these checks fail only when a setter was never called. In that
     * case build() throws IllegalStateException naming the missing dependency.
     */
    public DialogFragmentComponent build() {
      if (dialogFragmentModule == null) {
        throw new IllegalStateException("dialogFragmentModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerDialogFragmentComponent(this);
    }

    /**
     * Returns the same builder so calls can be chained; a second call replaces the module set
     * earlier.
     */
    public Builder dialogFragmentModule(DialogFragmentModule dialogFragmentModule) {
      this.dialogFragmentModule = Objects.requireNonNull(dialogFragmentModule, "dialogFragmentModule");
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Objects.requireNonNull(appComponent, "appComponent");
      return this;
    }
  }
}
