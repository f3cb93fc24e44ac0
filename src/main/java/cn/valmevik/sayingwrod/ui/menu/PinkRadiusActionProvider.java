package cn.valmevik.sayingwrod.ui.menu;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;

public class PinkRadiusActionProvider extends ActionProvider {

	/**
	 * Creates a new instance.
	 *
	 * @param context Context for accessing resources.
	 */
	public PinkRadiusActionProvider(Context context) {

		super(context);

	}

	@Override
	public View onCreateActionView() {

		// Returns null, so this provider supplies no action view of its own.
		return null;

	}

}
