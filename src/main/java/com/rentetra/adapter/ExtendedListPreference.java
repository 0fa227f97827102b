/*
 * A list preference whose dialog uses ExtendedArrayAdapter, so each entry can show an icon named
 * in a string array supplied through a styled attribute. The preference runs under the app's
 * current theme and reports each dialog close to an optional listener.
 */
package com.rentetra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.inject.Inject;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.support.ui.theme.ThemeHelper;

import org.apache.commons.lang.StringUtils;

import roboguice.RoboGuice;

public class ExtendedListPreference extends ListPreference {

	private ContextThemeWrapper mContextWrapper;

	int[] resourceIds = null;

	@Inject
	RenteTraConfig config;

	public interface CloseListener {
		void onClose(boolean positiveResult);
	}

	CloseListener closeListener;

	public ExtendedListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The wrapper must be set before the next line, because getContext is overridden to return
		// it and the injector is looked up from that context.
		mContextWrapper = new ContextThemeWrapper(context, ThemeHelper.getInstance().getThemeResource());

		RoboGuice.getInjector(this.getContext()).injectMembersWithoutViews(this);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedListPreference);
		if(a != null && a.getIndexCount() > 0) {
			// The last indexed attribute holds the id of a string array of icon paths. For
			// example, "res/drawable/flag.png" yields "drawable/flag", which getIdentifier
			// resolves in the app package. Entries without a '/' leave their id at 0.
			int resIdContainer = a.getResourceId(a.getIndexCount() - 1, -1);
			String[] ids = context.getResources().getStringArray(resIdContainer);

			resourceIds = new int[ids.length];

			for(int i = 0; i < ids.length; i++) {
				if (!StringUtils.isEmpty(ids[i]) && ids[i].indexOf('/') != -1) {
					// resource name is the part between the first '/' and the last '.'
					String resName = ids[i].substring(ids[i].indexOf('/') + 1, ids[i].lastIndexOf('.'));
					resourceIds[i] = context.getResources().getIdentifier(resName, null, context.getPackageName());
				}
			}
			a.recycle();
		}
	}

    @Override
    public Context getContext() {
        return mContextWrapper;
    }

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The stored value picks the checked row, with a default that depends on the key: "system"
		// for Language, the config values for ShowKeyboardMode and UpgradeMode, and the current
		// value otherwise.
		int selectedIndex = getKey().equals("Language") ?
				findIndexOfValue(getSharedPreferences().getString(getKey(), "system")) :
				getKey().equals("ShowKeyboardMode") ?
                        findIndexOfValue(getSharedPreferences().getString(getKey(), config.getShowKeyboardMode().toString())) :
						getKey().equals("UpgradeMode") ?
								findIndexOfValue(getSharedPreferences().getString(getKey(), config.getUpgradeMode().toString())) :
								findIndexOfValue(getSharedPreferences().getString(getKey(), getValue()));

		builder.setAdapter(new ExtendedArrayAdapter(getContext(),
				R.layout.image_preference_item_layout, getEntries(),
				resourceIds, selectedIndex), this);

		super.onPrepareDialogBuilder(builder);
	}

	public void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The listener is told only after the base class has handled the result, whether it was
		// confirmed or cancelled.
		super.onDialogClosed(positiveResult);
		if (closeListener != null) {
			closeListener.onClose(positiveResult);
		}
	}
}
