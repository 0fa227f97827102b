/*
 * Guice module that wires the application's services. Provider methods hand out the
 * RenteTraApplication and objects derived from it, and configure binds interfaces to
 * implementations and to prebuilt instances. Events travel over the application's EventBus, which
 * is exposed directly and behind IEventPublisher, with a do-nothing publisher available under the
 * name "Stub". A type listener inspects each type Guice encounters and registers injected
 * instances of singleton classes with @Subscribe methods on the bus. configure builds the
 * ConfigProfileService, DatabaseHelper and PatternService itself, so they exist before any
 * injection.
 */
package com.rentetra;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.name.Names;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melvalor.proto.chat.SmsReplyToRequest;
import com.rentetra.api.IActionRegistry;
import com.rentetra.api.IChatManager;
import com.rentetra.api.IConfigRegistry;
import com.rentetra.core.IBackgroundExecutor;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.core.VersionInfo;
import com.rentetra.core.manager.HandlerManager;
import com.rentetra.core.manager.RemoteHandler;
import com.rentetra.core.manager.RemoteReceiver;
import com.rentetra.core.protobuf.IMessageTypeRegistry;
import com.rentetra.core.protobuf.MessageTypeRegistry;
import com.rentetra.core.services.ConfigProfileService;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.endpoint.RestClient;
import com.rentetra.offline.GenericChatManager;
import com.rentetra.offline.drivers.DriverRegistry;
import com.rentetra.offline.drivers.IDriverRegistry;
import com.rentetra.offline.scratchcard.IScratchCardHelperRegistry;
import com.rentetra.offline.scratchcard.ScratchCardHelperRegistry;
import com.rentetra.plugin.PluginManager;
import com.rentetra.service.INotificationService;
import com.rentetra.service.notification.NotificationService;
import com.rentetra.template.ITemplateManager;
import com.rentetra.template.TemplateManager;
import com.rentetra.template.resolver.ImageResolver;
import com.rentetra.xmpp.call.SmsReplyHandler;

import java.lang.reflect.Method;
import java.util.Locale;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Endpoint;

import ug.payway.pattern.IExpander;
import ug.payway.pattern.PatternService;
import ug.payway.pattern.WordsHelper;

public class RenteTraModule extends AbstractModule {

    static final Logger log = Logger.get(RenteTraModule.class);

    RenteTraApplication renteTra;

    /**
     * The Application passed in must be a RenteTraApplication; any other type fails this cast with
     * a ClassCastException.
     */
    public RenteTraModule(Application app) {
        this.renteTra = (RenteTraApplication) app;
    }

    @Provides
    public VersionInfo getVersionInfo() {
        return renteTra.getVersionInfo();
    }

    @Provides
    public RenteTraApplication getRenteTra() {
        return renteTra;
    }

    @Provides
    public IBackgroundExecutor getBackgroundExecutor() {
        // The application object itself serves as the background executor.
        return renteTra;
    }

    @Provides
    public RestClient getRestClient(Endpoint endpoint) {
        // Unscoped, so each injection gets a new RestClient over the bound Endpoint, which
        // configure maps to RenteTraEndpoint.
        return new RestClient(endpoint);
    }

    private IEventPublisher eventPublisher = new IEventPublisher() {
        @Override
        public void publish(Object event) {
            getEventBus().post(event);
        }

        @Override
        public void subscribe(Object subscriberObject, Class<?> eventClass) {
            EventBus eventBus = getEventBus();
            eventBus.register(subscriberObject);
        }

        @Override
        public void unsubscribe(Object subscriberObject, Class<?> eventClass) {
            EventBus eventBus = getEventBus();
            eventBus.unregister(subscriberObject);
        }

        @Override
        public void unsubscribe(Object subscriberObject) {
            EventBus eventBus = getEventBus();
            eventBus.unregister(subscriberObject);
        }
    };

    @Provides
    public IEventPublisher getEventPublisher() {
        return eventPublisher;
    }

    private IEventPublisher eventPublisherStub = new IEventPublisher() {
        @Override
        public void publish(Object event) {
        }

        @Override
        public void subscribe(Object subscriberObject, Class<?> eventClass) {
        }

        @Override
        public void unsubscribe(Object subscriberObject, Class<?> eventClass) {
        }

        @Override
        public void unsubscribe(Object subscriberObject) {
        }
    };

    public void unsubscribe(Object subscriber) {
        EventBus eventBus = getEventBus();
        eventBus.unregister(subscriber);
    }

    @Provides
    public PackageManager getPackageManager() {
        return getRenteTra().getPackageManager();
    }

    Geocoder geocoder;
    @Provides
    public Geocoder getGeocoder() {
        // Created on the first request and then reused by this module instance.
        if (geocoder == null) {
            geocoder = new Geocoder(getRenteTra().getApplicationContext(), Locale.getDefault());
        }
        return geocoder;
    }


    /**
     * Singleton scope keeps this to one instance, which matters because each build also hands the
     * manager to RemoteReceiver statically. SmsReplyToRequest messages get SmsReplyHandler, and a
     * RemoteHandler is set as the default handler.
     */
    @Singleton
    @Provides
    public HandlerManager getHandlerManager(Context context, RenteTraConfig renteTraConfig) {
        HandlerManager hm = new HandlerManager();
        hm.setDefaultHandler(new RemoteHandler<>(context));
        hm.addHandler(SmsReplyToRequest.class, new SmsReplyHandler(renteTraConfig));
        RemoteReceiver.setCallHandlerManager(hm);
        return hm;
    }

    @Provides
    public EventBus getEventBus() {
        return renteTra.getEventBus();
    }

    /**
     * Registers each injected instance on the bus. The isRegistered check prevents a second
     * registration when several classes in one hierarchy each add this listener.
     */
    private class SubscribedEventInjector<I> implements InjectionListener<I> {
        @Override
        public void afterInjection(I injectee) {
            EventBus eventBus = getEventBus();
            if (!eventBus.isRegistered(injectee)) {
                eventBus.register(injectee);
            }
        }
    }

    private <I> void registerEventSubscriber(Class<?> aClass,
                                             TypeEncounter<I> encounter) {

        if (aClass.isAnnotationPresent(Singleton.class) || aClass.isAnnotationPresent(com.google.inject.Singleton.class)) {
            Method[] methods = aClass.getDeclaredMethods();
            boolean containsEventSubscriber = false;

            for (Method method : methods) {
                if (method.getAnnotation(Subscribe.class) != null) {
                    containsEventSubscriber = true;
                    break;
                }
            }

            if (containsEventSubscriber) {
                encounter.register(new SubscribedEventInjector<I>());
            }
        }
    }


    @Override
    protected void configure() {
        bind(Endpoint.class).to(RenteTraEndpoint.class);
        // Built and applied here from the "config_profile" source and bound as a single instance,
        // so every RenteTraConfig consults the same profile in getSett.
        bind(ConfigProfileService.class).toInstance(ConfigProfileService.getInstance(renteTra, "config_profile").create().apply());
        // Obtained once from OpenHelperManager and shared through an instance binding.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(renteTra, DatabaseHelper.class);
        bind(DatabaseHelper.class).toInstance(databaseHelper);
        bind(IChatManager.class).to(GenericChatManager.class);
        bind(IActionRegistry.class).to(PluginManager.class);
        bind(IConfigRegistry.class).to(PluginManager.class);
        bind(IDriverRegistry.class).to(DriverRegistry.class);
        bind(IScratchCardHelperRegistry.class).to(ScratchCardHelperRegistry.class);

        bind(IEventPublisher.class).annotatedWith(Names.named("Stub")).toInstance(eventPublisherStub);

        bind(IMessageTypeRegistry.class).toInstance(MessageTypeRegistry.getInstance());
        // One PatternService, given its image resolver and words helper here, serves every
        // IExpander injection.
        PatternService patternService = new PatternService();
        patternService.setImageResolver(new ImageResolver(renteTra));
        patternService.setWordsHelper(new WordsHelper());
        bind(IExpander.class).toInstance(patternService);

        bind(ITemplateManager.class).to(TemplateManager.class);
        bind(INotificationService.class).to(NotificationService.class);

        // Matchers.any() makes Guice report every type it encounters to this listener.
        bindListener(Matchers.any(), new TypeListener() {

            @Override
            public <I> void hear(final TypeLiteral<I> type, TypeEncounter<I> encounter) {
                Class<?> aClass = type.getRawType();
                // Walks from the encountered class up to, but not including, Object, so a
                // superclass that is a singleton with @Subscribe methods also qualifies the type.
                while(aClass != null && aClass != Object.class) {
                    registerEventSubscriber(aClass, encounter);
                    Class<?> superclass = aClass.getSuperclass();
                    aClass = superclass;
                }
            }
        });

        // Asks Guice to inject this module's own members when the injector is created.
        requestInjection(this);
    }

}
