package com.rentetra.template;

import com.rentetra.RenteTraApplication;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbTemplateMacros;

import javax.inject.Inject;

import roboguice.RoboGuice;

/**
 * Replaces each #{MNEMONICS} in the inner text with the content of the config's macro of that
 * mnemonics; a reference to no macro stays as written.
 */
public class MacrosTemplater implements ITemplater {

    @Inject
    DatabaseHelper mDatabaseHelper;

    private final ITemplater mTemplater;

    public MacrosTemplater(ITemplater templater) {
        mTemplater = templater;
        // The object is built with new rather than by RoboGuice, so its fields are injected here.
        RoboGuice.getInjector(RenteTraApplication.getInstance()).injectMembers(this);
    }

    @Override
    public String render() {
        String text = mTemplater.render();
        // Text without #{ has nothing to replace, so the database is not queried.
        if (text == null || !text.contains("#{")) {
            return text;
        }
        // Macros are applied in query order, so content holding a reference is filled by a later
        // macro but not by an earlier one.
        for (DbTemplateMacros macros : mDatabaseHelper.getTemplateMacrosDao().queryForNotDeleted()) {
            // Null content removes the reference.
            String content = macros.getContent() == null ? "" : macros.getContent();
            text = text.replace("#{" + macros.getMnemonics() + "}", content);
        }
        return text;
    }
}
