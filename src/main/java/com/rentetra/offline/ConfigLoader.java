/*
 * Stores configuration and scratch-card data, received as message objects, in the local database.
 * Per-type Converter instances turn each message into its database entity and link relations
 * through entities constructed from the foreign id alone. loadConfig merges every entity list in
 * one ORMLite transaction, then copies the scalar fields into RenteTraConfig and publishes
 * OfflineConfigUpdatedEvent. loadPurchase inserts a batch of card entries in its own transaction.
 * Neither method catches exceptions, so callers see any database failure.
 */
package com.rentetra.offline;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.misc.TransactionManager;
import com.melvalor.proto.offlinesales.Config;
import com.melvalor.proto.offlinesales.Currency;
import com.melvalor.proto.offlinesales.NamedTemplate;
import com.melvalor.proto.offlinesales.Operator;
import com.melvalor.proto.offlinesales.PinCodeProfile;
import com.melvalor.proto.offlinesales.PriceList;
import com.melvalor.proto.offlinesales.PriceListItem;
import com.melvalor.proto.offlinesales.ScratchCardEntry;
import com.melvalor.proto.offlinesales.TemplateMacro;
import com.rentetra.RenteTraConfig;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbNamedTemplate;
import com.rentetra.database.model.DbOperator;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceList;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbScratchCardEntry;
import com.rentetra.database.model.DbTemplateMacros;
import com.rentetra.event.OfflineConfigUpdatedEvent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One shared instance per injector, so the converters below are built once.
 */
@Singleton
public class ConfigLoader {
    private static final Logger log = Logger.get(ConfigLoader.class);

    /**
     * Supplies the DAOs and the connection source that the transactions run on.
     */
    @Inject
    DatabaseHelper mDatabaseHelper;

    /**
     * Receives the scalar settings from loadConfig.
     */
    @Inject
    RenteTraConfig mConfig;

    /**
     * Announces OfflineConfigUpdatedEvent after a config load.
     */
    @Inject
    IEventPublisher mEventPublisher;

    private Converter<DbScratchCardEntry, ScratchCardEntry> dbScratchCardConverter =
            new Converter<DbScratchCardEntry, ScratchCardEntry>() {
                @Override
                public DbScratchCardEntry convert(ScratchCardEntry model) {
                    DbScratchCardEntry result = new DbScratchCardEntry();
                    result.setId(model.id);
                    result.setPinCode(model.pin_code);
                    result.setSerialNumber(model.serial_number);
                    result.setExpirationDate(model.exiration_date);
                    // The price list item link is an entity built from the id alone, and a null id
                    // leaves the link unset.
                    if (model.price_list_item_id != null) {
                        result.setPriceListItem(new DbPriceListItem(model.price_list_item_id));
                    }
                    return result;
                }
            };

    private Converter<DbTemplateMacros, TemplateMacro> dbTemplateMacroConverter =
            new Converter<DbTemplateMacros, TemplateMacro>() {
                @Override
                public DbTemplateMacros convert(TemplateMacro model) {
                    DbTemplateMacros result = new DbTemplateMacros();
                    result.setId(model.id);
                    result.setMnemonics(model.mnemonics);
                    result.setContent(model.content);
                    return result;
                }
            };

    private Converter<DbPaymentProfile, PinCodeProfile> dbPaymentProfileConverter =
            new Converter<DbPaymentProfile, PinCodeProfile>() {
                @Override
                public DbPaymentProfile convert(PinCodeProfile model) {
                    // The operator, price list and receipt template links are each built from an
                    // id alone, and each is set only when its id is non-null.
                    DbPaymentProfile result = new DbPaymentProfile();
                    result.setId(model.id);
                    result.setName(model.name);
                    if (model.operator_id != null) {
                        result.setOperator(new DbOperator(model.operator_id));
                    }
                    if (model.price_list_id != null) {
                        result.setPriceList(new DbPriceList(model.price_list_id));
                    }
                    if (model.receipt_template_id != null) {
                        result.setTemplate(new DbNamedTemplate(model.receipt_template_id));
                    }
                    return result;
                }
            };

    /**
     * Templates carry no relations; payment profiles point to them by receipt_template_id.
     */
    private Converter<DbNamedTemplate, NamedTemplate> dbNamedTemplateConverter =
            new Converter<DbNamedTemplate, NamedTemplate>() {
                @Override
                public DbNamedTemplate convert(NamedTemplate model) {
                    DbNamedTemplate result = new DbNamedTemplate();
                    result.setId(model.id);
                    result.setName(model.name);
                    result.setDescription(model.description);
                    result.setContentType(model.content_type);
                    result.setContent(model.content);
                    return result;
                }
            };

    private Converter<DbCurrency, Currency> dbCurrencyConverter =
            new Converter<DbCurrency, Currency>() {
                @Override
                public DbCurrency convert(Currency model) {
                    // No id is copied, and the entity is always flagged default because only
                    // config.default_currency passes through this converter.
                    DbCurrency result = new DbCurrency();
                    result.setName(model.name);
                    result.setShortName(model.short_name);
                    result.setIso(model.iso);
                    result.setDefaultCurrency(true);
                    return result;
                }
            };

    /**
     * Items link back to their price list through an id-only DbPriceList; price and sequence
     * number are copied unchanged.
     */
    private Converter<DbPriceListItem, PriceListItem> dbPriceListItemConverter =
            new Converter<DbPriceListItem, PriceListItem>() {
                @Override
                public DbPriceListItem convert(PriceListItem model) {
                    DbPriceListItem result = new DbPriceListItem();
                    result.setId(model.id);
                    result.setLabel(model.name);
                    result.setMnemonics(model.mnemonics);
                    result.setDescription(model.description);
                    result.setPrice(model.price);
                    result.setSeqno(model.seq_no);
                    if (model.price_list_id != null) {
                        result.setPriceList(new DbPriceList(model.price_list_id));
                    }
                    return result;
                }
            };

    /**
     * Price lists carry no relations, so they can be merged before the items and profiles that
     * reference them.
     */
    private Converter<DbPriceList, PriceList> dbPriceListConverter =
            new Converter<DbPriceList, PriceList>() {
                @Override
                public DbPriceList convert(PriceList model) {
                    DbPriceList result = new DbPriceList();
                    result.setId(model.id);
                    result.setName(model.name);
                    result.setMnemonics(model.mnemonics);
                    result.setPinCodeFormat(model.pin_code_format);
                    result.setInstruction(model.activation_instruction);
                    return result;
                }
            };

    /**
     * Operators carry no relations and are merged first.
     */
    private Converter<DbOperator, Operator> dbOperatorConverter =
            new Converter<DbOperator, Operator>() {
                @Override
                public DbOperator convert(Operator model) {
                    DbOperator result = new DbOperator();
                    result.setId(model.id);
                    result.setName(model.name);
                    result.setShortName(model.short_name);
                    result.setAddress(model.address);
                    result.setReceiptNotes(model.receipt_notes);
                    result.setTin(model.tin);
                    return result;
                }
            };

    /**
     * config.default_currency must be non-null because the single-object convert reads its fields
     * directly; null lists are fine and merge as empty lists.
     */
    public void loadConfig(final String version, final Config config) throws Exception {
        // callInTransaction commits when call returns and rolls back when it throws; the exception
        // then leaves loadConfig before any setting or event below is applied.
        TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Referenced data is merged before the data pointing to it: price lists before
                // their items, and operators, price lists and templates before payment profiles.
                mDatabaseHelper.getOperatorDao().merge(dbOperatorConverter.convert(config.operators));
                mDatabaseHelper.getPriceListDao().merge(dbPriceListConverter.convert(config.price_lists));
                mDatabaseHelper.getPriceListItemsDao().merge(dbPriceListItemConverter.convert(config.price_list_items));
                mDatabaseHelper.getNamedTemplateDao().merge(dbNamedTemplateConverter.convert(config.templates));
                // merge takes a list, so the single default currency is wrapped.
                mDatabaseHelper.getCurrencyDao().merge(Collections.singletonList(dbCurrencyConverter.convert(config.default_currency)));
                mDatabaseHelper.getPaymentProfileDao().merge(dbPaymentProfileConverter.convert(config.pin_code_profiles));
                mDatabaseHelper.getTemplateMacrosDao().merge(dbTemplateMacroConverter.convert(config.macros));

                // Returning null only satisfies Callable<Void>; the transaction's result is
                // ignored.
                return null;
            }
        });

        // Scalar settings reach RenteTraConfig only after the database commit.
        mConfig.setRetailerName(config.retailer_name);
        mConfig.setTerminalName(config.terminal_name);
        mConfig.setTerminalLocation(config.location);
        mConfig.setDefaultTemplateId(config.default_receipt_template_id);
        mConfig.setOfflineConfigVersion(version);
        mConfig.setOfflineAdminPasword(config.admin_password);

        // Published last, so listeners read the already updated database and settings.
        mEventPublisher.publish(new OfflineConfigUpdatedEvent());
    }

    /**
     * Inserts each card with create rather than merge, all in one transaction, so one failing
     * insert rolls back the whole batch. cardEntryList must not be null, and an empty list commits
     * nothing.
     */
    public void loadPurchase(final List<ScratchCardEntry> cardEntryList) throws Exception {
        TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ScratchCardEntry entry : cardEntryList) {
                    mDatabaseHelper.getScratchCardEntityDao().create(dbScratchCardConverter.convert(entry));
                }
                return null;
            }
        });
    }
}
