package com.rentetra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rentetra.core.ClassPathScanner;
import com.rentetra.core.IBackgroundExecutor;
import com.rentetra.core.IBootContext;
import com.rentetra.core.Logger;
import com.rentetra.core.VersionInfo;
import com.rentetra.core.manager.HandlerManager;
import com.rentetra.event.AppExitEvent;
import com.rentetra.event.ExceptionEvent;
import com.rentetra.event.LanguageChangedEvent;
import com.rentetra.events.StartUpEvent;
import com.rentetra.support.ActivityManager;
import com.rentetra.support.ImageDownloader;
import com.rentetra.support.LastModifiedDiskCache;
import com.rentetra.support.ui.theme.ThemeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.greenrobot.eventbus.EventBus;

import roboguice.RoboGuice;

@ReportsCrashes( 
            mode = ReportingInteractionMode.TOAST,
            resToastText = R.string.crash_toast_text,
            formKey = "",
            formUri = "https://crash-reports.example/report/report.php",
            httpMethod = HttpSender.Method.PUT,
            reportType = HttpSender.Type.JSON,
            formUriBasicAuthLogin = "REPORT_USER",
            formUriBasicAuthPassword = "REPORT_PASSWORD",
            excludeMatchingSharedPreferencesKeys = "(?i)password"
            )
public class RenteTraApplication extends MultiDexApplication implements IBackgroundExecutor {
	private static final Logger 		log             = Logger.get(RenteTraApplication.class);
	private static RenteTraApplication Instance = null;
	/**
	 * One worker thread, so background tasks run strictly in submission order; a slow task such as
	 * image preloading delays every later one, including the process kill queued by close().
	 */
	private final static Executor       backgroundExecutor = Executors.newSingleThreadExecutor();
		List<Object> singletons;
	
	Date 			startedAt;
	Locale 		    systemLocale;
	VersionInfo		versionInfo;
	EventBus		eventBus = new EventBus();
	
    public static RenteTraApplication getInstance() {
		return Instance;
	}

	public RenteTraApplication() {
        super();
        // Constructing a second application object closes the previous one first, which clears its
        // activity stack and queues a kill of the current process.
        if( Instance != null )
                Instance.close();
        Instance = this;
        log.info("RenteTra Application: new instance created");
    }

	
    @Override public void onCreate() { 
    	ACRA.init(this);
        Instance = this;
        ThemeHelper thI = ThemeHelper.getInstance();
        thI.setCurrentThemeName(PrefUtils.getSetting(this, "Theme"));
        systemLocale = Locale.getDefault();
        System.setProperty("java.net.preferIPv4Stack","true");
        RoboGuice.setUseAnnotationDatabases(false);
        initSettings();
        initSettings();
        
        super.onCreate();
        // Called after super.onCreate with no boot context, so no progress messages are shown at
        // this stage.
        roboInit(null);
        UilInit();
    } 
    
    private void initSettings() {
    	int inVer = PrefUtils.getSetting(this, "PrevVersion", 0);
    	// Runs whenever the stored version differs from 550, including on first install where the
    	// default 0 applies; the stored marker then makes later calls a no-op.
    	if( inVer != 550) {
    		log.debug("Version has changed. Applying settings.");
    		PrefUtils.setSetting(this, "SendLocation", true);
    		PrefUtils.setSetting(this, "PrevVersion", 550);
    	}
    }
    
    protected void UilInit() {
    	File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
    	// Disk entries are treated as current for 86400000 ms, which is 24 hours.
    	LastModifiedDiskCache dicCac = new LastModifiedDiskCache(this, cacheDir, 86400000L);
    	// Connect timeout 5000 ms and read timeout 30000 ms.
    	ImageDownloader idow = new ImageDownloader(this, 5000,
    			30000 );
    	
    	idow.setListener(dicCac);
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	    	.threadPriority(Thread.NORM_PRIORITY - 1)
	    	.denyCacheImageMultipleSizesInMemory()
	    	.tasksProcessingOrder(QueueProcessingType.LIFO)
	    	.memoryCacheExtraOptions( 480,
	    			800 )
	        .diskCache(dicCac)
	        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
	        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	        .threadPoolSize(5)
	        .memoryCache(new UsingFreqLimitedMemoryCache(20971520))
	        .imageDownloader(idow)
	        .build();
    	
    	ImageLoader.getInstance().init(config);
    	
    	String val = PrefUtils.getSetting(this, "UserInterfaceMode", "");
    	RenteTraConfig.UserInterfaceMode mode = new RenteTraConfig.UserInterfaceMode_ToValue().toValue(val);
    	// An unset or unrecognised mode is handled like graphic mode, so images are preloaded by
    	// default.
    	if( mode==null || mode == RenteTraConfig.UserInterfaceMode.MODE_GRAPHIC) {
	    	runInBackground(new Runnable() {
				@Override
				public void run() {
					// Resources are read on the worker thread; the pixel size already reflects the
					// screen density.
					int gridImageSize = getResources().getDimensionPixelSize(R.dimen.grid_image_size);
					ImageDownloader.preloadImages(gridImageSize);
				}
	    	});
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
		String nc = newConfig.locale.toString(); 
    	// Compared as strings, so a change of only region or variant also counts as a language
    	// change; systemLocale is updated afterwards whether or not an event was posted.
    	if( !systemLocale.toString().equals(nc)) {
    		eventBus.post(new LanguageChangedEvent());
    	}
    	systemLocale = newConfig.locale;
    	
    }
    
	/**
	 * For a nested class the result is "Outer.Inner"; for a top-level class it is just the simple
	 * name.
	 */
	private String getInstanceName(Class<?> cls) {
		String out = "";
		if( cls.isMemberClass() ) {
			out = cls.getEnclosingClass().getSimpleName() + ".";
		}
		out += cls.getSimpleName();
		return out;
	}
    public EventBus getEventBus() {
    	return eventBus;
    }

    public void roboInit(final IBootContext bc) {
    	// Replaces the bus built at field initialisation, so subscribers registered on the
    	// previous bus before this call stop receiving events posted through getEventBus().
    	eventBus = new EventBus();
    	
    	log.info("Booting up");
    	final List<Class> singletonClasses = new ArrayList<Class>();
    	
        if( bc != null )
        	bc.showMessage("Discovering components");
        		
        // Получаем версию приложения
        try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	        versionInfo = new VersionInfo(pi.packageName, pi.versionName, pi.versionCode);
		} catch( Exception e) {
			// A missing package record ends startup, since versionInfo is needed by
			// getVersionInfo.
			throw new RenteTraException(e, "Failed to obtain package version info" );
		}
        
        //
        // Не создаём самостоятельно, а только преинстанцируем для инжектора
        //
       try {
        	// Scanning only collects classes marked with either Singleton annotation; the
        	// instances are created by the injector afterwards, in the order the classes were
        	// found.
        	ClassPathScanner.scanClassPath(this, "com.rentetra",
        			// Google's @Singleton
        			new ClassPathScanner.AnnotationScanner(Singleton.class, new ClassPathScanner.IAnnotatedClassCallback<Singleton>() {
						@Override
						public void onAnnotatedClass(Singleton annot, Class<?> cls) {
							singletonClasses.add(cls);
						}
        			}),
        			// Java 'Singleton'
        			new ClassPathScanner.AnnotationScanner(javax.inject.Singleton.class, new ClassPathScanner.IAnnotatedClassCallback<javax.inject.Singleton>() {
						@Override
						public void onAnnotatedClass(javax.inject.Singleton annot, Class<?> cls) {
							singletonClasses.add(cls);
						}
        			}));
        	
        	
        } catch(Exception e ) {
        	log.error(e, "Failed to preinstantiate singletons");
        	throw new RenteTraException(e, "Startup failed" );
        }
        
        Injector inj = RoboGuice.getInjector(this);
        singletons = new ArrayList<Object>();
        for (Class<?> cls : singletonClasses) {
        	String instName = getInstanceName(cls);
        	log.debug("Instantiating '%s'", instName);
        	if(bc != null )
        		bc.showMessage( "Loading: %s", instName );
        	// Holding the instances in this list keeps every singleton created up front at
        	// startup, not lazily on first injection.
        	singletons.add(inj.getInstance(cls));
        }
        // Its provider hands the manager to RemoteReceiver, which answers remote commands with it.
        singletons.add(inj.getInstance(HandlerManager.class));
    }
    public void bootAsync(final IBootContext bc) {
        runInBackground( new Runnable() {
			@Override
			public void run() {
				boot(bc);
	    		log.debug("post StartUpEvent");
				// Posted only after boot returns, and on the background thread, so StartUpEvent
				// subscribers run off the main thread unless they ask for another mode.
				getEventBus().post(new StartUpEvent(bc));
				return;
			}
        });
    }
    
    protected synchronized void boot(IBootContext context) {
    	// Only the first boot records startedAt; later calls return at once, and synchronized
    	// keeps two concurrent bootAsync calls from both passing this check.
    	if( startedAt != null ) // Повторный запуск игнорируется
    		return;
    	
    	long startTime = System.currentTimeMillis();
    	if( context != null )
    		context.showMessage("Starting up");
    	log.info("Starting up completed in %s msec", Long.valueOf( System.currentTimeMillis() - startTime));
    	startedAt = new Date();
    }
    
    public <A extends Activity> void startActivity(Class<A> cls ) {
		startActivity(new Intent(this, cls));
    }
    
    @Override
    public void runInBackground(Runnable runnable ) {
    	try {
    		backgroundExecutor.execute(runnable);
    	} catch( Exception e ) {
    		log.error(e,  "Failed to execute background task" );
    		getEventBus().post(new ExceptionEvent( "BackgroundTask", e));
    	}
    }
    
    public VersionInfo getVersionInfo() { 
        return versionInfo;
    }
    
    public void showToast(final String message, final int duration) {
    	// Looper.prepare throws if the calling thread already has a looper, so this must be called
    	// from a plain worker thread, never the main thread. Looper.loop then blocks that thread
    	// for good, because nothing here quits the loop.
    	Looper.prepare();
    	new Handler().post(new Runnable() {
		    @Override
		    public void run() {
		    	Toast.makeText(RenteTraApplication.this, message, duration).show();
		    }
    	});
    	Looper.loop();
    }
    
    public void close() {
    	ActivityManager.getInstance().clearStack(true);
		try {
			eventBus.post(new AppExitEvent());
		} catch( Exception e ) {
			log.error(e, "Error on application close."); 
		}
		
		// The kill is queued behind any pending background work instead of run inline, so
		// AppExitEvent handlers above finish first and earlier queued tasks get to run.
		runInBackground(new Runnable() {
			
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
        
    }
}
