/*
 * Wires the DivKit object graph in three nested scopes with Dagger's runtime helpers: an app-wide
 * component built from a Context and a DivKitConfiguration, a Div2Component per base
 * ContextThemeWrapper and DivConfiguration, and a Div2ViewComponent per Div2View. Each scope
 * builds all its providers once in initialize. Child scopes read their parent's provider fields,
 * so parent-scoped instances are shared by every child. DoubleCheck-wrapped providers create their
 * value on the first get() and reuse it after that. Builders must receive every required input
 * before build(), and DelegateFactory placeholders close the cycle between the view builder and
 * the binders.
 */
package com.yandex.div.core.dagger;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import com.yandex.android.beacon.SendBeaconConfiguration;
import com.yandex.android.beacon.SendBeaconManager;
import com.yandex.div.core.Div2ImageStubProvider;
import com.yandex.div.core.Div2Logger;
import com.yandex.div.core.DivActionHandler;
import com.yandex.div.core.DivConfiguration;
import com.yandex.div.core.DivConfiguration_GetActionHandlerFactory;
import com.yandex.div.core.DivConfiguration_GetAdditionalTypefaceProvidersFactory;
import com.yandex.div.core.DivConfiguration_GetAreVisualErrorsEnabledFactory;
import com.yandex.div.core.DivConfiguration_GetDiv2ImageStubProviderFactory;
import com.yandex.div.core.DivConfiguration_GetDiv2LoggerFactory;
import com.yandex.div.core.DivConfiguration_GetDivCustomContainerViewAdapterFactory;
import com.yandex.div.core.DivConfiguration_GetDivCustomViewAdapterFactory;
import com.yandex.div.core.DivConfiguration_GetDivCustomViewFactoryFactory;
import com.yandex.div.core.DivConfiguration_GetDivDataChangeListenerFactory;
import com.yandex.div.core.DivConfiguration_GetDivDownloaderFactory;
import com.yandex.div.core.DivConfiguration_GetDivPlayerFactoryFactory;
import com.yandex.div.core.DivConfiguration_GetDivStateCacheFactory;
import com.yandex.div.core.DivConfiguration_GetDivStateChangeListenerFactory;
import com.yandex.div.core.DivConfiguration_GetDivVisibilityChangeListenerFactory;
import com.yandex.div.core.DivConfiguration_GetExtensionHandlersFactory;
import com.yandex.div.core.DivConfiguration_GetImageLoaderFactory;
import com.yandex.div.core.DivConfiguration_GetRecyclerScrollInterceptionAngleFactory;
import com.yandex.div.core.DivConfiguration_GetTooltipRestrictorFactory;
import com.yandex.div.core.DivConfiguration_GetTypefaceProviderFactory;
import com.yandex.div.core.DivConfiguration_GetViewPoolReporterFactory;
import com.yandex.div.core.DivConfiguration_GetViewPreCreationProfileFactory;
import com.yandex.div.core.DivConfiguration_IsAccessibilityEnabledFactory;
import com.yandex.div.core.DivConfiguration_IsContextMenuHandlerOverriddenFactory;
import com.yandex.div.core.DivConfiguration_IsHyphenationSupportedFactory;
import com.yandex.div.core.DivConfiguration_IsLongtapActionsPassToChildFactory;
import com.yandex.div.core.DivConfiguration_IsMultipleStateChangeEnabledFactory;
import com.yandex.div.core.DivConfiguration_IsResourceCacheEnabledFactory;
import com.yandex.div.core.DivConfiguration_IsTapBeaconsEnabledFactory;
import com.yandex.div.core.DivConfiguration_IsViewPoolEnabledFactory;
import com.yandex.div.core.DivConfiguration_IsViewPoolProfilingEnabledFactory;
import com.yandex.div.core.DivConfiguration_IsVisibilityBeaconsEnabledFactory;
import com.yandex.div.core.DivCreationTracker;
import com.yandex.div.core.DivCustomContainerChildFactory;
import com.yandex.div.core.DivCustomContainerViewAdapter;
import com.yandex.div.core.DivCustomViewAdapter;
import com.yandex.div.core.DivCustomViewFactory;
import com.yandex.div.core.DivDataChangeListener;
import com.yandex.div.core.DivKitConfiguration;
import com.yandex.div.core.DivKitConfiguration_CpuUsageHistogramReporterFactory;
import com.yandex.div.core.DivKitConfiguration_ExecutorServiceFactory;
import com.yandex.div.core.DivKitConfiguration_HistogramConfigurationFactory;
import com.yandex.div.core.DivKitConfiguration_HistogramRecordConfigurationFactory;
import com.yandex.div.core.DivKitConfiguration_HistogramRecorderFactory;
import com.yandex.div.core.DivKitConfiguration_SendBeaconConfigurationFactory;
import com.yandex.div.core.DivPreloader;
import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.DivVisibilityChangeListener;
import com.yandex.div.core.downloader.DivDownloader;
import com.yandex.div.core.downloader.DivPatchCache;
import com.yandex.div.core.downloader.DivPatchCache_Factory;
import com.yandex.div.core.downloader.DivPatchManager;
import com.yandex.div.core.downloader.DivPatchManager_Factory;
import com.yandex.div.core.expression.ExpressionsRuntimeProvider;
import com.yandex.div.core.expression.ExpressionsRuntimeProvider_Factory;
import com.yandex.div.core.expression.storedvalues.StoredValuesController;
import com.yandex.div.core.expression.storedvalues.StoredValuesController_Factory;
import com.yandex.div.core.expression.variables.GlobalVariableController;
import com.yandex.div.core.expression.variables.TwoWayIntegerVariableBinder;
import com.yandex.div.core.expression.variables.TwoWayIntegerVariableBinder_Factory;
import com.yandex.div.core.expression.variables.TwoWayStringVariableBinder;
import com.yandex.div.core.expression.variables.TwoWayStringVariableBinder_Factory;
import com.yandex.div.core.extension.DivExtensionController;
import com.yandex.div.core.extension.DivExtensionController_Factory;
import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.div.core.font.DivTypefaceProvider;
import com.yandex.div.core.images.DivImageLoader;
import com.yandex.div.core.player.DivPlayerFactory;
import com.yandex.div.core.player.DivVideoActionHandler;
import com.yandex.div.core.player.DivVideoActionHandler_Factory;
import com.yandex.div.core.player.DivVideoViewMapper;
import com.yandex.div.core.player.DivVideoViewMapper_Factory;
import com.yandex.div.core.state.DivStateChangeListener;
import com.yandex.div.core.state.DivStateManager;
import com.yandex.div.core.state.DivStateManager_Factory;
import com.yandex.div.core.state.TemporaryDivStateCache;
import com.yandex.div.core.state.TemporaryDivStateCache_Factory;
import com.yandex.div.core.timer.DivTimerEventDispatcherProvider;
import com.yandex.div.core.timer.DivTimerEventDispatcherProvider_Factory;
import com.yandex.div.core.tooltip.DivTooltipController;
import com.yandex.div.core.tooltip.DivTooltipController_Factory;
import com.yandex.div.core.view2.Div2Builder;
import com.yandex.div.core.view2.Div2Builder_Factory;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.DivAccessibilityBinder;
import com.yandex.div.core.view2.DivAccessibilityBinder_Factory;
import com.yandex.div.core.view2.DivBinder;
import com.yandex.div.core.view2.DivBinder_Factory;
import com.yandex.div.core.view2.DivImagePreloader;
import com.yandex.div.core.view2.DivImagePreloader_Factory;
import com.yandex.div.core.view2.DivPlaceholderLoader;
import com.yandex.div.core.view2.DivPlaceholderLoader_Factory;
import com.yandex.div.core.view2.DivTransitionBuilder;
import com.yandex.div.core.view2.DivTransitionBuilder_Factory;
import com.yandex.div.core.view2.DivTypefaceResolver;
import com.yandex.div.core.view2.DivTypefaceResolver_Factory;
import com.yandex.div.core.view2.DivValidator;
import com.yandex.div.core.view2.DivValidator_Factory;
import com.yandex.div.core.view2.DivViewCreator;
import com.yandex.div.core.view2.DivViewCreator_Factory;
import com.yandex.div.core.view2.DivViewIdProvider;
import com.yandex.div.core.view2.DivViewIdProvider_Factory;
import com.yandex.div.core.view2.DivVisibilityActionDispatcher;
import com.yandex.div.core.view2.DivVisibilityActionDispatcher_Factory;
import com.yandex.div.core.view2.DivVisibilityActionTracker;
import com.yandex.div.core.view2.DivVisibilityActionTracker_Factory;
import com.yandex.div.core.view2.ReleaseManager;
import com.yandex.div.core.view2.ReleaseManager_Factory;
import com.yandex.div.core.view2.ViewBindingProvider;
import com.yandex.div.core.view2.ViewBindingProvider_Factory;
import com.yandex.div.core.view2.ViewVisibilityCalculator_Factory;
import com.yandex.div.core.view2.divs.DivActionBeaconSender;
import com.yandex.div.core.view2.divs.DivActionBeaconSender_Factory;
import com.yandex.div.core.view2.divs.DivActionBinder;
import com.yandex.div.core.view2.divs.DivActionBinder_Factory;
import com.yandex.div.core.view2.divs.DivBackgroundBinder;
import com.yandex.div.core.view2.divs.DivBackgroundBinder_Factory;
import com.yandex.div.core.view2.divs.DivBaseBinder;
import com.yandex.div.core.view2.divs.DivBaseBinder_Factory;
import com.yandex.div.core.view2.divs.DivContainerBinder;
import com.yandex.div.core.view2.divs.DivContainerBinder_Factory;
import com.yandex.div.core.view2.divs.DivCustomBinder;
import com.yandex.div.core.view2.divs.DivCustomBinder_Factory;
import com.yandex.div.core.view2.divs.DivFocusBinder;
import com.yandex.div.core.view2.divs.DivFocusBinder_Factory;
import com.yandex.div.core.view2.divs.DivGifImageBinder;
import com.yandex.div.core.view2.divs.DivGifImageBinder_Factory;
import com.yandex.div.core.view2.divs.DivGridBinder;
import com.yandex.div.core.view2.divs.DivGridBinder_Factory;
import com.yandex.div.core.view2.divs.DivImageBinder;
import com.yandex.div.core.view2.divs.DivImageBinder_Factory;
import com.yandex.div.core.view2.divs.DivIndicatorBinder;
import com.yandex.div.core.view2.divs.DivIndicatorBinder_Factory;
import com.yandex.div.core.view2.divs.DivInputBinder;
import com.yandex.div.core.view2.divs.DivInputBinder_Factory;
import com.yandex.div.core.view2.divs.DivPagerBinder;
import com.yandex.div.core.view2.divs.DivPagerBinder_Factory;
import com.yandex.div.core.view2.divs.DivSelectBinder;
import com.yandex.div.core.view2.divs.DivSelectBinder_Factory;
import com.yandex.div.core.view2.divs.DivSeparatorBinder;
import com.yandex.div.core.view2.divs.DivSeparatorBinder_Factory;
import com.yandex.div.core.view2.divs.DivSliderBinder;
import com.yandex.div.core.view2.divs.DivSliderBinder_Factory;
import com.yandex.div.core.view2.divs.DivStateBinder;
import com.yandex.div.core.view2.divs.DivStateBinder_Factory;
import com.yandex.div.core.view2.divs.DivTextBinder;
import com.yandex.div.core.view2.divs.DivTextBinder_Factory;
import com.yandex.div.core.view2.divs.DivVideoBinder;
import com.yandex.div.core.view2.divs.DivVideoBinder_Factory;
import com.yandex.div.core.view2.divs.PagerIndicatorConnector;
import com.yandex.div.core.view2.divs.PagerIndicatorConnector_Factory;
import com.yandex.div.core.view2.divs.gallery.DivGalleryBinder;
import com.yandex.div.core.view2.divs.gallery.DivGalleryBinder_Factory;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder_Factory;
import com.yandex.div.core.view2.divs.widgets.ReleaseViewVisitor;
import com.yandex.div.core.view2.divs.widgets.ReleaseViewVisitor_Factory;
import com.yandex.div.core.view2.errors.ErrorCollectors;
import com.yandex.div.core.view2.errors.ErrorCollectors_Factory;
import com.yandex.div.core.view2.errors.ErrorVisualMonitor;
import com.yandex.div.core.view2.errors.ErrorVisualMonitor_Factory;
import com.yandex.div.core.view2.state.DivJoinedStateSwitcher;
import com.yandex.div.core.view2.state.DivJoinedStateSwitcher_Factory;
import com.yandex.div.core.view2.state.DivMultipleStateSwitcher;
import com.yandex.div.core.view2.state.DivMultipleStateSwitcher_Factory;
import com.yandex.div.core.view2.state.DivStateSwitcher;
import com.yandex.div.core.view2.state.DivStateTransitionHolder;
import com.yandex.div.core.view2.state.DivStateTransitionHolder_Factory;
import com.yandex.div.histogram.CpuUsageHistogramReporter;
import com.yandex.div.histogram.DivParsingHistogramReporter;
import com.yandex.div.histogram.HistogramColdTypeChecker;
import com.yandex.div.histogram.HistogramColdTypeChecker_Factory;
import com.yandex.div.histogram.HistogramConfiguration;
import com.yandex.div.histogram.HistogramRecordConfiguration;
import com.yandex.div.histogram.HistogramRecorder;
import com.yandex.div.histogram.reporter.HistogramReporter;
import com.yandex.div.histogram.reporter.HistogramReporterDelegate;
import com.yandex.div.internal.viewpool.ViewCreator;
import com.yandex.div.internal.viewpool.ViewPool;
import com.yandex.div.internal.viewpool.ViewPoolProfiler;
import com.yandex.div.internal.viewpool.ViewPreCreationProfile;
import com.yandex.div.internal.widget.tabs.TabTextStyleProvider;
import com.yandex.div.state.DivStateCache;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Root scope. It holds the providers whose instances are shared by every Div2Component it creates,
 * such as the beacon manager, the histogram recorder and the view creator. Getters either read a
 * memoizing provider or call a configuration factory's static method directly, and the two behave
 * differently on repeated calls.
 */
public final class DaggerDivKitComponent implements
        DivKitComponent {
    /**
     * Self reference handed to each Div2ComponentBuilder, so child components can reach this
     * scope's provider fields.
     */
    private final DaggerDivKitComponent divKitComponent = this;

    /**
     * Memoized in initialize. It is read only as an input to provideViewCreatorProvider, so the
     * view creator and the CPU usage reporter are created together, once per root component.
     */
    private Provider<CpuUsageHistogramReporter>
            cpuUsageHistogramReporterProvider;

    /**
     * Shared by every Div2Component's view pool through
     * divKitComponent.provideViewCreatorProvider. That makes view creation work a root-scope
     * singleton even though each Div2Component has its own pool.
     */
    private Provider<ViewCreator> provideViewCreatorProvider;

    /**
     * Kept so that getExecutorService and the histogram getters can call the configuration
     * factories' static methods directly without going through a provider.
     */
    private final DivKitConfiguration divKitConfiguration;

    /**
     * Wraps the application context passed to the builder. Each get() returns that same object.
     */
    private Provider<Context> applicationContextProvider;

    private Provider<SendBeaconConfiguration> sendBeaconConfigurationProvider;

    /**
     * DoubleCheck-wrapped, so a single SendBeaconManager exists per root component. Every
     * Div2Component's DivActionBeaconSender receives it.
     */
    private Provider<SendBeaconManager> provideSendBeaconManagerProvider;

    private Provider<HistogramRecorder> histogramRecorderProvider;

    /**
     * Not memoized. Each get() goes back to the configuration factory, so callers do not hold one
     * cached HistogramConfiguration.
     */
    private Provider<HistogramConfiguration> histogramConfigurationProvider;

    private Provider<HistogramColdTypeChecker>
            histogramColdTypeCheckerProvider;

    /**
     * Not wrapped in DoubleCheck, so this field does not cache the delegate. The parsing reporter
     * captures one delegate on its first creation, while each Div2Component's HistogramReporter
     * asks this provider again.
     */
    private Provider<HistogramReporterDelegate>
            provideHistogramReporterDelegateProvider;

    /**
     * Unscoped provider over the configuration's executor. It feeds the parsing histogram reporter
     * here and the placeholder loader in each Div2Component.
     */
    private Provider<ExecutorService> executorServiceProvider;

    private Provider<DivParsingHistogramReporter>
            provideDivParsingHistogramReporterProvider;

    /**
     * Stores the configuration before initialize runs. The direct-call getters depend on that
     * field, while initialize works only from its parameters.
     */
    private DaggerDivKitComponent(DivKitConfiguration divKitConfigurationParam,
            Context applicationContextParam) {

        this.divKitConfiguration = divKitConfigurationParam;
        initialize(divKitConfigurationParam, applicationContextParam);

    }

    /**
     * Entry point. Callers must set both applicationContext and configuration on the returned
     * builder before build(), or build() fails.
     */
    public static DivKitComponent.Builder builder() {
        return new Builder();
    }

    /**
     * The unchecked suppression covers Dagger's generic provider wiring, where factory create
     * methods return raw or wildcard-typed providers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final DivKitConfiguration divKitConfigurationParam,
            final Context applicationContextParam) {

        // Assigned first because the beacon manager factory below captures this field's current
        // value. If the order were swapped, the factory would capture null.
        this.applicationContextProvider = InstanceFactory.create(applicationContextParam);
        // Unscoped. The configuration's beacon settings are read through the factory each time the
        // beacon manager provider needs them, and that happens only once because of the
        // DoubleCheck below.
        this.sendBeaconConfigurationProvider = DivKitConfiguration_SendBeaconConfigurationFactory.create(divKitConfigurationParam);
        // The first get() builds the manager from the application context and beacon
        // configuration. Later get() calls, from this component or any Div2Component, return that
        // same manager.
        this.provideSendBeaconManagerProvider = DoubleCheck.provider(DivKitModule_ProvideSendBeaconManagerFactory.create(applicationContextProvider, sendBeaconConfigurationProvider));
        // Memoized so that getHistogramRecorder and the histogram delegate share one recorder
        // instance.
        this.histogramRecorderProvider = DoubleCheck.provider(DivKitConfiguration_HistogramRecorderFactory.create(divKitConfigurationParam));
        this.histogramConfigurationProvider = DivKitConfiguration_HistogramConfigurationFactory.create(divKitConfigurationParam);
        // One HistogramColdTypeChecker per root component. Every delegate built from
        // provideHistogramReporterDelegateProvider receives this same provider, so the delegates
        // share whatever state the checker keeps.
        this.histogramColdTypeCheckerProvider = DoubleCheck.provider(HistogramColdTypeChecker_Factory.create());
        // Must come after the three providers it receives are assigned. The delegate itself is
        // unscoped, so each get() produces whatever the module method returns for that call.
        this.provideHistogramReporterDelegateProvider = DivKitHistogramsModule_ProvideHistogramReporterDelegateFactory.create(histogramConfigurationProvider, histogramRecorderProvider, histogramColdTypeCheckerProvider);
        this.executorServiceProvider = DivKitConfiguration_ExecutorServiceFactory.create(divKitConfigurationParam);
        // Memoized. Its first get() pulls one delegate and one executor through the unscoped
        // providers, and keeps them for the life of the root component.
        this.provideDivParsingHistogramReporterProvider = DoubleCheck.provider(DivKitHistogramsModule_ProvideDivParsingHistogramReporterFactory.create(histogramConfigurationProvider, provideHistogramReporterDelegateProvider, executorServiceProvider));
        this.cpuUsageHistogramReporterProvider = DoubleCheck.provider(DivKitConfiguration_CpuUsageHistogramReporterFactory.create(divKitConfigurationParam));
        // Depends on cpuUsageHistogramReporterProvider, so that provider is assigned on the line
        // before. Both are DoubleCheck-wrapped, which means the first view pool that asks for a
        // ViewCreator triggers creation of both.
        this.provideViewCreatorProvider = DoubleCheck.provider(DivKitModule_ProvideViewCreatorFactory.create(cpuUsageHistogramReporterProvider));

    }

    /**
     * Returns the memoized manager. The first call creates it if no Div2Component has done so yet.
     */
    @Override
    public SendBeaconManager getSendBeaconManager() {
        return provideSendBeaconManagerProvider.get();
    }

    /**
     * Calls the factory's static method on the stored configuration instead of using
     * executorServiceProvider. Each call reads the configuration again, and this getter caches
     * nothing.
     */
    @Override
    public ExecutorService getExecutorService() {
        return DivKitConfiguration_ExecutorServiceFactory.executorService(divKitConfiguration);
    }

    @Override
    public HistogramRecorder getHistogramRecorder() {
        return histogramRecorderProvider.get();
    }

    /**
     * Read directly from the stored configuration on each call. Nothing else in this scope depends
     * on the record configuration.
     */
    @Override
    public HistogramRecordConfiguration getHistogramRecordConfiguration() {
        return DivKitConfiguration_HistogramRecordConfigurationFactory.histogramRecordConfiguration(divKitConfiguration);
    }

    @Override
    public DivParsingHistogramReporter getParsingHistogramReporter() {
        return provideDivParsingHistogramReporterProvider.get();
    }

    /**
     * Builds a fresh delegate on each call rather than using
     * provideHistogramReporterDelegateProvider. It still shares the memoized recorder and
     * cold-type checker providers, so only the delegate object differs between calls.
     */
    @Override
    public HistogramReporterDelegate getHistogramReporterDelegate() {
        return DivKitHistogramsModule_ProvideHistogramReporterDelegateFactory.provideHistogramReporterDelegate(DivKitConfiguration_HistogramConfigurationFactory.histogramConfiguration(divKitConfiguration), histogramRecorderProvider, histogramColdTypeCheckerProvider);
    }

    /**
     * Each call returns a new builder bound to this root component. Every Div2Component built from
     * it shares this scope's singletons.
     */
    @Override
    public Div2Component.Builder div2Component() {
        return new Div2ComponentBuilder(divKitComponent);
    }

    /**
     * Collects the two required inputs. Setters reject null immediately, and build() rejects
     * inputs that were never set.
     */
    private static final class Builder implements
            DivKitComponent.Builder {
        private Context applicationContext;

        private DivKitConfiguration divKitConfiguration;

        private Builder() {
        }

        @Override
        public Builder applicationContext(Context applicationContextParam) {
            // Preconditions.checkNotNull throws on null here, at the setter, so a null context is
            // reported at the call that passed it.
            this.applicationContext = Preconditions.checkNotNull(applicationContextParam);
            return this;
        }

        @Override
        public Builder configuration(DivKitConfiguration divKitConfigurationParam) {
            // Same null rejection as applicationContext. Calling a setter twice simply replaces
            // the stored value.
            this.divKitConfiguration = Preconditions.checkNotNull(divKitConfigurationParam);
            return this;
        }

        @Override
        public DivKitComponent build() {
            // checkBuilderRequirement throws if a setter was never called. Example: calling
            // build() after only applicationContext(...) fails on the DivKitConfiguration check.
            Preconditions.checkBuilderRequirement(applicationContext, Context.class);
            Preconditions.checkBuilderRequirement(divKitConfiguration, DivKitConfiguration.class);
            return new DaggerDivKitComponent(divKitConfiguration, applicationContext);
        }

    }

    /**
     * Middle scope, created per base context and DivConfiguration. It owns the binders, the view
     * pool, the expression runtime and the error collectors, which every Div2View built under it
     * shares. Two reference cycles are closed with DelegateFactory: binders that bind children
     * need DivBinder, and the tooltip controller and patch manager need Div2Builder.
     */
    private static final class Div2ComponentImpl implements
            Div2Component {
        /**
         * Kept for getters that call configuration factories directly, for example getDiv2Logger
         * and getActionHandler, instead of going through the provider fields.
         */
        private final DivConfiguration divConfiguration;

        /**
         * Self reference handed to Div2ViewComponentBuilder so that view components can read this
         * scope's provider fields.
         */
        private final Div2ComponentImpl div2ComponentImpl = this;

        /**
         * Parent scope. Its provider fields supply the view creator, the beacon manager, the
         * executor and the histogram delegate to providers built here.
         */
        private final DaggerDivKitComponent divKitComponent;

        /**
         * Also read by Div2ViewComponentImpl for the transition builder. The RenderScript provider
         * below receives it through a raw-typed cast.
         */
        private Provider<ContextThemeWrapper> baseContextProvider;

        private Provider<Integer> themeIdProvider;

        private Provider<Boolean> isResourceCacheEnabledProvider;

        /**
         * Memoized themed context. It is built once from the base context, the theme id and the
         * resource cache flag, and shared by the view creator and the tabs binder.
         */
        private Provider<Context> provideThemedContextProvider;

        private Provider<Boolean> isViewPoolEnabledProvider;

        private Provider<Boolean> isViewPoolProfilingEnabledProvider;

        private Provider<ViewPoolProfiler.Reporter> getViewPoolReporterProvider;

        private Provider<ViewPoolProfiler> provideViewPoolProfilerProvider;

        /**
         * One view pool per Div2Component. It is built from this scope's enable flag and profiler
         * together with the root scope's shared ViewCreator.
         */
        private Provider<ViewPool> provideViewPoolProvider;

        /**
         * Shared by DivViewCreator and DivBinder, so a single DivValidator instance serves both
         * within this scope.
         */
        private Provider<DivValidator> divValidatorProvider;

        private Provider<ViewPreCreationProfile>
                getViewPreCreationProfileProvider;

        private Provider<DivViewCreator> divViewCreatorProvider;

        private Provider<DivImageLoader> getImageLoaderProvider;

        private Provider<DivBackgroundBinder> divBackgroundBinderProvider;

        /**
         * Holds a DelegateFactory from the middle of initialize until the Div2Builder delegate is
         * set near the end. get() must not be called on it before that point.
         */
        private Provider<Div2Builder> div2BuilderProvider;

        private Provider<DivTooltipRestrictor> getTooltipRestrictorProvider;

        private Provider<Div2Logger> getDiv2LoggerProvider;

        private Provider<DivVisibilityChangeListener>
                getDivVisibilityChangeListenerProvider;

        private Provider<DivActionHandler> getActionHandlerProvider;

        private Provider<DivActionBeaconSender> divActionBeaconSenderProvider;

        private Provider<Boolean> isTapBeaconsEnabledProvider;

        private Provider<Boolean> isVisibilityBeaconsEnabledProvider;

        private Provider<DivVisibilityActionDispatcher>
                divVisibilityActionDispatcherProvider;

        private Provider<DivVisibilityActionTracker>
                divVisibilityActionTrackerProvider;

        private Provider<DivImagePreloader> divImagePreloaderProvider;

        private Provider<DivCustomViewAdapter> getDivCustomViewAdapterProvider;

        private Provider<DivCustomContainerViewAdapter>
                getDivCustomContainerViewAdapterProvider;

        private Provider<List<? extends DivExtensionHandler>>
                getExtensionHandlersProvider;

        private Provider<DivExtensionController> divExtensionControllerProvider;

        private Provider<DivPreloader> provideDivPreloaderProvider;

        /**
         * One ErrorCollectors per Div2Component. Every binder here and every view component's
         * error monitor read this same instance.
         */
        private Provider<ErrorCollectors> errorCollectorsProvider;

        private Provider<DivTooltipController> divTooltipControllerProvider;

        private Provider<Boolean> isLongtapActionsPassToChildProvider;

        private Provider<Boolean> isContextMenuHandlerOverriddenProvider;

        private Provider<Boolean> isAccessibilityEnabledProvider;

        private Provider<DivActionBinder> divActionBinderProvider;

        private Provider<DivFocusBinder> divFocusBinderProvider;

        private Provider<DivAccessibilityBinder> divAccessibilityBinderProvider;

        private Provider<DivBaseBinder> divBaseBinderProvider;

        private Provider<Map<String, ? extends DivTypefaceProvider>>
                getAdditionalTypefaceProvidersProvider;

        private Provider<DivTypefaceProvider> getTypefaceProvider;

        private Provider<DivTypefaceResolver> divTypefaceResolverProvider;

        private Provider<Boolean> isHyphenationSupportedProvider;

        private Provider<DivTextBinder> divTextBinderProvider;

        private Provider<DivPatchCache> divPatchCacheProvider;

        private Provider<DivPatchManager> divPatchManagerProvider;

        /**
         * DelegateFactory placeholder. The container, grid, gallery, pager and state binders
         * capture it before DivBinder itself exists.
         */
        private Provider<DivBinder> divBinderProvider;

        private Provider<DivContainerBinder> divContainerBinderProvider;

        private Provider<DivSeparatorBinder> divSeparatorBinderProvider;

        private Provider<Div2ImageStubProvider> getDiv2ImageStubProvider;

        private Provider<DivPlaceholderLoader> divPlaceholderLoaderProvider;

        private Provider<DivImageBinder> divImageBinderProvider;

        private Provider<DivGifImageBinder> divGifImageBinderProvider;

        private Provider<DivGridBinder> divGridBinderProvider;

        private Provider<Float> getRecyclerScrollInterceptionAngleProvider;

        private Provider<DivGalleryBinder> divGalleryBinderProvider;

        private Provider<PagerIndicatorConnector>
                pagerIndicatorConnectorProvider;

        private Provider<DivPagerBinder> divPagerBinderProvider;

        private Provider<TabTextStyleProvider> provideTabTextStyleProvider;

        private Provider<DivTabsBinder> divTabsBinderProvider;

        /**
         * Unscoped provider over the configuration's state cache. DivStateBinder and
         * DivStateManager both go through it.
         */
        private Provider<DivStateCache> getDivStateCacheProvider;

        private Provider<TemporaryDivStateCache> temporaryDivStateCacheProvider;

        /**
         * Wraps the controller passed to the builder. ExpressionsRuntimeProvider receives this
         * wrapper rather than a fresh controller.
         */
        private Provider<GlobalVariableController>
                globalVariableControllerProvider;

        private Provider<StoredValuesController>
                storedValuesControllerProvider;

        private Provider<ExpressionsRuntimeProvider>
                expressionsRuntimeProvider;

        private Provider<TwoWayStringVariableBinder>
                twoWayStringVariableBinderProvider;

        private Provider<DivStateBinder> divStateBinderProvider;

        private Provider<DivCustomViewFactory> getDivCustomViewFactoryProvider;

        private Provider<DivCustomBinder> divCustomBinderProvider;

        private Provider<DivIndicatorBinder> divIndicatorBinderProvider;

        private Provider<TwoWayIntegerVariableBinder>
                twoWayIntegerVariableBinderProvider;

        /**
         * Read by the slider binder here and by each view component's ErrorVisualMonitor.
         */
        private Provider<Boolean> getAreVisualErrorsEnabledProvider;

        private Provider<DivSliderBinder> divSliderBinderProvider;

        private Provider<DivInputBinder> divInputBinderProvider;

        private Provider<DivSelectBinder> divSelectBinderProvider;

        private Provider<DivVideoViewMapper> divVideoViewMapperProvider;

        private Provider<DivVideoBinder> divVideoBinderProvider;

        private Provider<DivStateManager> divStateManagerProvider;

        private Provider<DivTimerEventDispatcherProvider>
                divTimerEventDispatcherProvider;

        private Provider<DivVideoActionHandler>
                divVideoActionHandlerProvider;

        private Provider<HistogramReporter> provideHistogramReporterProvider;

        private Provider<RenderScript> provideRenderScriptProvider;

        private Provider<ReleaseManager> releaseManagerProvider;

        /**
         * Read by Div2ViewComponentImpl when it picks the state switcher for each view.
         */
        private Provider<Boolean> isMultipleStateChangeEnabledProvider;

        /**
         * Fields are stored before initialize because view components and direct getters read
         * them. initialize itself works only from its parameters and the parent's providers.
         */
        private Div2ComponentImpl(DaggerDivKitComponent divKitComponentParam,
                DivConfiguration divConfigurationParam,
                ContextThemeWrapper baseContextParam, Integer themeIdParam,
                DivCreationTracker divCreationTrackerParam,
                GlobalVariableController globalVariableControllerParam) {
            this.divKitComponent = divKitComponentParam;
            this.divConfiguration = divConfigurationParam;
            // Final fields declared at the end of the class. They are assigned here, before
            // initialize, so getGlobalVariableController and getDivCreationTracker return the
            // builder's objects.
            this.globalVariableController = globalVariableControllerParam;
            this.divCreationTracker = divCreationTrackerParam;

            initialize(divConfigurationParam, baseContextParam, themeIdParam, divCreationTrackerParam, globalVariableControllerParam);

        }

        /**
         * Order matters throughout. Each factory captures the provider fields as they are at the
         * moment of the call, so a field must be assigned before any later line passes it on. The
         * only forward references go through the two DelegateFactory placeholders.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final DivConfiguration divConfigurationParam,
                final ContextThemeWrapper baseContextParam,
                final Integer themeIdParam,
                final DivCreationTracker divCreationTrackerParam,
                final GlobalVariableController globalVariableControllerParam) {

            // The base context and theme id are wrapped as fixed-instance providers first, because
            // the themed-context factory below captures them.
            this.baseContextProvider = InstanceFactory.create(baseContextParam);
            this.themeIdProvider = InstanceFactory.create(themeIdParam);
            this.isResourceCacheEnabledProvider = DivConfiguration_IsResourceCacheEnabledFactory.create(divConfigurationParam);
            // Memoized, so the themed context is built once even though several providers ask for
            // it.
            this.provideThemedContextProvider = DoubleCheck.provider(Div2Module_ProvideThemedContextFactory.create(baseContextProvider, themeIdProvider, isResourceCacheEnabledProvider));
            this.isViewPoolEnabledProvider = DivConfiguration_IsViewPoolEnabledFactory.create(divConfigurationParam);
            this.isViewPoolProfilingEnabledProvider = DivConfiguration_IsViewPoolProfilingEnabledFactory.create(divConfigurationParam);
            this.getViewPoolReporterProvider = DivConfiguration_GetViewPoolReporterFactory.create(divConfigurationParam);
            this.provideViewPoolProfilerProvider = DoubleCheck.provider(Div2Module_ProvideViewPoolProfilerFactory.create(isViewPoolProfilingEnabledProvider, getViewPoolReporterProvider));
            // The pool combines this scope's enabled flag and profiler with the root's
            // ViewCreator. All Div2Components therefore share view creation, but each has its own
            // pool.
            this.provideViewPoolProvider = DoubleCheck.provider(Div2Module_ProvideViewPoolFactory.create(isViewPoolEnabledProvider, provideViewPoolProfilerProvider, divKitComponent.provideViewCreatorProvider));
            this.divValidatorProvider = DoubleCheck.provider(DivValidator_Factory.create());
            this.getViewPreCreationProfileProvider = DivConfiguration_GetViewPreCreationProfileFactory.create(divConfigurationParam);
            // DivViewCreator needs the themed context, pool, validator and pre-creation profile,
            // so all four are assigned above. Because it is memoized, the container, gallery,
            // pager, tabs and state binders all share one creator.
            this.divViewCreatorProvider = DoubleCheck.provider(DivViewCreator_Factory.create(provideThemedContextProvider, provideViewPoolProvider, divValidatorProvider, getViewPreCreationProfileProvider));
            this.getImageLoaderProvider = DivConfiguration_GetImageLoaderFactory.create(divConfigurationParam);
            this.divBackgroundBinderProvider = DoubleCheck.provider(DivBackgroundBinder_Factory.create(getImageLoaderProvider));
            // Created empty here because DivTooltipController and DivPatchManager need a
            // Div2Builder provider before Div2Builder can be built. The real provider is set after
            // DivBinder exists.
            this.div2BuilderProvider = new DelegateFactory<>();
            this.getTooltipRestrictorProvider = DivConfiguration_GetTooltipRestrictorFactory.create(divConfigurationParam);
            this.getDiv2LoggerProvider = DivConfiguration_GetDiv2LoggerFactory.create(divConfigurationParam);
            this.getDivVisibilityChangeListenerProvider = DivConfiguration_GetDivVisibilityChangeListenerFactory.create(divConfigurationParam);
            this.getActionHandlerProvider = DivConfiguration_GetActionHandlerFactory.create(divConfigurationParam);
            this.isTapBeaconsEnabledProvider = DivConfiguration_IsTapBeaconsEnabledFactory.create(divConfigurationParam);
            this.isVisibilityBeaconsEnabledProvider = DivConfiguration_IsVisibilityBeaconsEnabledFactory.create(divConfigurationParam);
            // Combines the root-scoped beacon manager with this configuration's tap and visibility
            // beacon flags. The sender is memoized per Div2Component.
            this.divActionBeaconSenderProvider = DoubleCheck.provider(DivActionBeaconSender_Factory.create(divKitComponent.provideSendBeaconManagerProvider, isTapBeaconsEnabledProvider, isVisibilityBeaconsEnabledProvider));
            // The dispatcher gets the logger, the visibility listener, the action handler and the
            // beacon sender. All four are this scope's providers, and the beacon sender is the
            // memoized one above.
            this.divVisibilityActionDispatcherProvider = DoubleCheck.provider(DivVisibilityActionDispatcher_Factory.create(getDiv2LoggerProvider, getDivVisibilityChangeListenerProvider, getActionHandlerProvider, divActionBeaconSenderProvider));
            // ViewVisibilityCalculator_Factory.create() is passed without DoubleCheck, so this
            // code keeps no single calculator. The tracker itself is memoized and shared by the
            // tooltip, tabs and state binders.
            this.divVisibilityActionTrackerProvider = DoubleCheck.provider(DivVisibilityActionTracker_Factory.create(ViewVisibilityCalculator_Factory.create(), divVisibilityActionDispatcherProvider));
            this.divImagePreloaderProvider = DoubleCheck.provider(DivImagePreloader_Factory.create(getImageLoaderProvider));
            this.getDivCustomViewAdapterProvider = DivConfiguration_GetDivCustomViewAdapterFactory.create(divConfigurationParam);
            this.getDivCustomContainerViewAdapterProvider = DivConfiguration_GetDivCustomContainerViewAdapterFactory.create(divConfigurationParam);
            this.getExtensionHandlersProvider = DivConfiguration_GetExtensionHandlersFactory.create(divConfigurationParam);
            this.divExtensionControllerProvider = DoubleCheck.provider(DivExtensionController_Factory.create(getExtensionHandlersProvider));
            // The preloader combines the image preloader, both custom adapters and the extension
            // controller. All four are assigned above, and the extension controller is the same
            // memoized one used by DivBaseBinder.
            this.provideDivPreloaderProvider = DoubleCheck.provider(Div2Module_ProvideDivPreloaderFactory.create(divImagePreloaderProvider, getDivCustomViewAdapterProvider, getDivCustomContainerViewAdapterProvider, divExtensionControllerProvider));
            this.errorCollectorsProvider = DoubleCheck.provider(ErrorCollectors_Factory.create());
            // Receives div2BuilderProvider while it is still an unset DelegateFactory. That works
            // only while DivTooltipController's constructor does not call get() on it during
            // initialize.
            this.divTooltipControllerProvider = DoubleCheck.provider(DivTooltipController_Factory.create(div2BuilderProvider, getTooltipRestrictorProvider, divVisibilityActionTrackerProvider, provideDivPreloaderProvider, errorCollectorsProvider));
            this.isLongtapActionsPassToChildProvider = DivConfiguration_IsLongtapActionsPassToChildFactory.create(divConfigurationParam);
            this.isContextMenuHandlerOverriddenProvider = DivConfiguration_IsContextMenuHandlerOverriddenFactory.create(divConfigurationParam);
            this.isAccessibilityEnabledProvider = DivConfiguration_IsAccessibilityEnabledFactory.create(divConfigurationParam);
            // The action binder reads three configuration flags through unscoped providers.
            // Because the binder itself is memoized, each flag is read when the binder is first
            // built.
            this.divActionBinderProvider = DoubleCheck.provider(DivActionBinder_Factory.create(getActionHandlerProvider, getDiv2LoggerProvider, divActionBeaconSenderProvider, isLongtapActionsPassToChildProvider, isContextMenuHandlerOverriddenProvider, isAccessibilityEnabledProvider));
            this.divFocusBinderProvider = DoubleCheck.provider(DivFocusBinder_Factory.create(divActionBinderProvider));
            this.divAccessibilityBinderProvider = DoubleCheck.provider(DivAccessibilityBinder_Factory.create(isAccessibilityEnabledProvider));
            // DivBaseBinder is the shared base for every element binder below. Its five
            // dependencies are all memoized, so one background binder, tooltip controller,
            // extension controller, focus binder and accessibility binder serve all element
            // binders.
            this.divBaseBinderProvider = DoubleCheck.provider(DivBaseBinder_Factory.create(divBackgroundBinderProvider, divTooltipControllerProvider, divExtensionControllerProvider, divFocusBinderProvider, divAccessibilityBinderProvider));
            this.getAdditionalTypefaceProvidersProvider = DivConfiguration_GetAdditionalTypefaceProvidersFactory.create(divConfigurationParam);
            this.getTypefaceProvider = DivConfiguration_GetTypefaceProviderFactory.create(divConfigurationParam);
            // Combines the configuration's extra typeface providers with the default one. The
            // text, input and select binders share this resolver.
            this.divTypefaceResolverProvider = DoubleCheck.provider(DivTypefaceResolver_Factory.create(getAdditionalTypefaceProvidersProvider, getTypefaceProvider));
            this.isHyphenationSupportedProvider = DivConfiguration_IsHyphenationSupportedFactory.create(divConfigurationParam);
            this.divTextBinderProvider = DoubleCheck.provider(DivTextBinder_Factory.create(divBaseBinderProvider, divTypefaceResolverProvider, getImageLoaderProvider, isHyphenationSupportedProvider));
            this.divPatchCacheProvider = DoubleCheck.provider(DivPatchCache_Factory.create());
            // The second capture of the unset div2BuilderProvider. The patch manager receives it
            // together with the memoized patch cache.
            this.divPatchManagerProvider = DoubleCheck.provider(DivPatchManager_Factory.create(divPatchCacheProvider, div2BuilderProvider));
            // Second placeholder. DivBinder depends on every element binder, and the
            // container-style binders below depend back on DivBinder to bind their children.
            this.divBinderProvider = new DelegateFactory<>();
            // Gets the unset divBinderProvider. The container binder resolves its children through
            // it later, after setDelegate has run.
            this.divContainerBinderProvider = DoubleCheck.provider(DivContainerBinder_Factory.create(divBaseBinderProvider, divViewCreatorProvider, divPatchManagerProvider, divPatchCacheProvider, divBinderProvider, errorCollectorsProvider));
            this.divSeparatorBinderProvider = DoubleCheck.provider(DivSeparatorBinder_Factory.create(divBaseBinderProvider));
            this.getDiv2ImageStubProvider = DivConfiguration_GetDiv2ImageStubProviderFactory.create(divConfigurationParam);
            // Uses the root scope's executor provider, so placeholder work for every Div2Component
            // goes to the same configured executor.
            this.divPlaceholderLoaderProvider = DoubleCheck.provider(DivPlaceholderLoader_Factory.create(getDiv2ImageStubProvider, divKitComponent.executorServiceProvider));
            this.divImageBinderProvider = DoubleCheck.provider(DivImageBinder_Factory.create(divBaseBinderProvider, getImageLoaderProvider, divPlaceholderLoaderProvider, errorCollectorsProvider));
            this.divGifImageBinderProvider = DoubleCheck.provider(DivGifImageBinder_Factory.create(divBaseBinderProvider, getImageLoaderProvider, divPlaceholderLoaderProvider, errorCollectorsProvider));
            // Like the container binder, the grid binder captures the DivBinder placeholder for
            // its children together with the shared patch manager and patch cache.
            this.divGridBinderProvider = DoubleCheck.provider(DivGridBinder_Factory.create(divBaseBinderProvider, divPatchManagerProvider, divPatchCacheProvider, divBinderProvider));
            this.getRecyclerScrollInterceptionAngleProvider = DivConfiguration_GetRecyclerScrollInterceptionAngleFactory.create(divConfigurationParam);
            this.divGalleryBinderProvider = DoubleCheck.provider(DivGalleryBinder_Factory.create(divBaseBinderProvider, divViewCreatorProvider, divBinderProvider, divPatchCacheProvider, getRecyclerScrollInterceptionAngleProvider));
            this.pagerIndicatorConnectorProvider = DoubleCheck.provider(PagerIndicatorConnector_Factory.create());
            this.divPagerBinderProvider = DoubleCheck.provider(DivPagerBinder_Factory.create(divBaseBinderProvider, divViewCreatorProvider, divBinderProvider, divPatchCacheProvider, divActionBinderProvider, pagerIndicatorConnectorProvider));
            // Tab text styling is derived from the configuration's default typeface provider only,
            // not from the resolver with additional providers.
            this.provideTabTextStyleProvider = DoubleCheck.provider(Div2Module_ProvideTabTextStyleProviderFactory.create(getTypefaceProvider));
            // The tabs binder takes nine dependencies, including the view pool and themed context
            // directly. All of them must be assigned above this line.
            this.divTabsBinderProvider = DoubleCheck.provider(DivTabsBinder_Factory.create(divBaseBinderProvider, divViewCreatorProvider, provideViewPoolProvider, provideTabTextStyleProvider, divActionBinderProvider, getDiv2LoggerProvider, divVisibilityActionTrackerProvider, divPatchCacheProvider, provideThemedContextProvider));
            this.getDivStateCacheProvider = DivConfiguration_GetDivStateCacheFactory.create(divConfigurationParam);
            this.temporaryDivStateCacheProvider = DoubleCheck.provider(TemporaryDivStateCache_Factory.create());
            // Assigned just before the expressions runtime, which is its only consumer in this
            // method.
            this.globalVariableControllerProvider = InstanceFactory.create(globalVariableControllerParam);
            this.storedValuesControllerProvider = DoubleCheck.provider(StoredValuesController_Factory.create());
            // One expressions runtime per Div2Component. It uses the builder's global variable
            // controller, the memoized stored values controller and the shared error collectors.
            this.expressionsRuntimeProvider = DoubleCheck.provider(ExpressionsRuntimeProvider_Factory.create(globalVariableControllerProvider, getActionHandlerProvider, errorCollectorsProvider, getDiv2LoggerProvider, storedValuesControllerProvider));
            this.twoWayStringVariableBinderProvider = DoubleCheck.provider(TwoWayStringVariableBinder_Factory.create(errorCollectorsProvider, expressionsRuntimeProvider));
            // The state binder has the widest dependency list here: the DivBinder placeholder,
            // both state caches, the patch manager and the string variable binder. It must stay
            // after all of them.
            this.divStateBinderProvider = DoubleCheck.provider(DivStateBinder_Factory.create(divBaseBinderProvider, divViewCreatorProvider, divBinderProvider, getDivStateCacheProvider, temporaryDivStateCacheProvider, divActionBinderProvider, divActionBeaconSenderProvider, divPatchManagerProvider, divPatchCacheProvider, getDiv2LoggerProvider, divVisibilityActionTrackerProvider, errorCollectorsProvider, twoWayStringVariableBinderProvider));
            this.getDivCustomViewFactoryProvider = DivConfiguration_GetDivCustomViewFactoryFactory.create(divConfigurationParam);
            // Not wrapped in DoubleCheck, so this scope keeps no single custom binder. DivBinder
            // receives this provider, and whether one instance persists depends on how DivBinder
            // holds it.
            this.divCustomBinderProvider = DivCustomBinder_Factory.create(divBaseBinderProvider, getDivCustomViewFactoryProvider, getDivCustomViewAdapterProvider, getDivCustomContainerViewAdapterProvider, divExtensionControllerProvider);
            // Also unscoped, like the custom binder. It shares the memoized pager indicator
            // connector with DivPagerBinder, which is how pagers and indicators built in this
            // scope meet.
            this.divIndicatorBinderProvider = DivIndicatorBinder_Factory.create(divBaseBinderProvider, pagerIndicatorConnectorProvider);
            this.twoWayIntegerVariableBinderProvider = DoubleCheck.provider(TwoWayIntegerVariableBinder_Factory.create(errorCollectorsProvider, expressionsRuntimeProvider));
            this.getAreVisualErrorsEnabledProvider = DivConfiguration_GetAreVisualErrorsEnabledFactory.create(divConfigurationParam);
            // Unscoped as well. It uses the integer two-way binder and the visual-errors flag, so
            // both must be assigned before this line.
            this.divSliderBinderProvider = DivSliderBinder_Factory.create(divBaseBinderProvider, getDiv2LoggerProvider, getTypefaceProvider, twoWayIntegerVariableBinderProvider, errorCollectorsProvider, getAreVisualErrorsEnabledProvider);
            this.divInputBinderProvider = DoubleCheck.provider(DivInputBinder_Factory.create(divBaseBinderProvider, divTypefaceResolverProvider, twoWayStringVariableBinderProvider, errorCollectorsProvider));
            this.divSelectBinderProvider = DoubleCheck.provider(DivSelectBinder_Factory.create(divBaseBinderProvider, divTypefaceResolverProvider, twoWayStringVariableBinderProvider, errorCollectorsProvider));
            this.divVideoViewMapperProvider = DoubleCheck.provider(DivVideoViewMapper_Factory.create());
            this.divVideoBinderProvider = DoubleCheck.provider(DivVideoBinder_Factory.create(divBaseBinderProvider, twoWayIntegerVariableBinderProvider, getActionHandlerProvider, divVideoViewMapperProvider));
            // Fills the DivBinder placeholder with a memoized provider over all element binders.
            // This must run before any get() on divBinderProvider. It must also run before the
            // Div2Builder delegate is set on the next line, which itself uses divBinderProvider.
            DelegateFactory.setDelegate(divBinderProvider, DoubleCheck.provider(DivBinder_Factory.create(divValidatorProvider, divTextBinderProvider, divContainerBinderProvider, divSeparatorBinderProvider, divImageBinderProvider, divGifImageBinderProvider, divGridBinderProvider, divGalleryBinderProvider, divPagerBinderProvider, divTabsBinderProvider, divStateBinderProvider, divCustomBinderProvider, divIndicatorBinderProvider, divSliderBinderProvider, divInputBinderProvider, divSelectBinderProvider, divVideoBinderProvider, divExtensionControllerProvider, pagerIndicatorConnectorProvider)));
            // Completes the second cycle. The tooltip controller and patch manager captured this
            // DelegateFactory earlier and now reach the memoized Div2Builder through it.
            DelegateFactory.setDelegate(div2BuilderProvider, DoubleCheck.provider(Div2Builder_Factory.create(divViewCreatorProvider, divBinderProvider)));
            this.divTimerEventDispatcherProvider = DoubleCheck.provider(DivTimerEventDispatcherProvider_Factory.create(getActionHandlerProvider, errorCollectorsProvider));
            this.divVideoActionHandlerProvider = DoubleCheck.provider(DivVideoActionHandler_Factory.create(divVideoViewMapperProvider));
            this.divStateManagerProvider = DoubleCheck.provider(DivStateManager_Factory.create(getDivStateCacheProvider, temporaryDivStateCacheProvider));
            // Wraps the root scope's unscoped delegate provider. Each Div2Component memoizes one
            // HistogramReporter, which holds whichever delegate it received when first created.
            this.provideHistogramReporterProvider = DoubleCheck.provider(DivHistogramsModule_ProvideHistogramReporterFactory.create(divKitComponent.provideHistogramReporterDelegateProvider));
            // baseContextProvider is a Provider<ContextThemeWrapper> passed through a raw Provider
            // cast. This is one of the unchecked conversions the method-level suppression covers.
            this.provideRenderScriptProvider = DoubleCheck.provider(Div2Module_ProvideRenderScriptFactory.create((Provider) baseContextProvider));
            this.releaseManagerProvider = DoubleCheck.provider(ReleaseManager_Factory.create());
            this.isMultipleStateChangeEnabledProvider = DivConfiguration_IsMultipleStateChangeEnabledFactory.create(divConfigurationParam);
        }

        /**
         * The first call builds DivBinder and every memoized element binder it needs. Later calls
         * return the same Div2Builder.
         */
        @Override
        public Div2Builder getDiv2Builder() {
            return div2BuilderProvider.get();
        }

        @Override
        public DivBinder getDivBinder() {
            // Goes through the DelegateFactory, so it works only after initialize has set the
            // delegate. Since the constructor runs initialize, that holds for any constructed
            // component.
            return divBinderProvider.get();
        }

        @Override
        public DivImagePreloader getImagePreloader() {
            return divImagePreloaderProvider.get();
        }

        @Override
        public DivPreloader getPreloader() {
            return provideDivPreloaderProvider.get();
        }

        @Override
        public Div2Logger getDiv2Logger() {
            // Reads the logger straight from the configuration on each call. Nothing here caches
            // it, unlike the binders that received getDiv2LoggerProvider.
            return DivConfiguration_GetDiv2LoggerFactory.getDiv2Logger(divConfiguration);
        }

        @Override
        public DivVisibilityActionTracker getVisibilityActionTracker() {
            return divVisibilityActionTrackerProvider.get();
        }

        @Override
        public DivVisibilityActionDispatcher getVisibilityActionDispatcher(
                ) {
            return divVisibilityActionDispatcherProvider.get();
        }

        @Override
        public DivActionBinder getActionBinder() {
            return divActionBinderProvider.get();
        }

        @Override
        public TemporaryDivStateCache getTemporaryDivStateCache() {
            return temporaryDivStateCacheProvider.get();
        }

        @Override
        public DivCustomContainerChildFactory getDivCustomContainerChildFactory(
                ) {
            // Returns a new, unshared DivCustomContainerChildFactory on each call.
            return new DivCustomContainerChildFactory();
        }

        @Override
        public DivCustomViewFactory getDivCustomViewFactory() {
            return DivConfiguration_GetDivCustomViewFactoryFactory.getDivCustomViewFactory(divConfiguration);
        }

        @Override
        public DivCustomViewAdapter getDivCustomViewAdapter() {
            // Calls the configuration getter directly, skipping the provider field built for the
            // same value.
            return divConfiguration.getDivCustomViewAdapter();
        }

        @Override
        public DivCustomContainerViewAdapter getDivCustomContainerViewAdapter(
                ) {
            return divConfiguration.getDivCustomContainerViewAdapter();
        }

        @Override
        public DivExtensionController getExtensionController() {
            return divExtensionControllerProvider.get();
        }

        @Override
        public DivDataChangeListener getDivDataChangeListener(
                ) {
            // Read from the configuration on each call. No provider field exists for the data
            // change listener.
            return DivConfiguration_GetDivDataChangeListenerFactory.getDivDataChangeListener(divConfiguration);
        }

        @Override
        public ExpressionsRuntimeProvider getExpressionsRuntimeProvider() {
            // Returns the memoized runtime provider, the same one the two-way variable binders
            // were built with.
            return expressionsRuntimeProvider.get();
        }

        @Override
        public DivTimerEventDispatcherProvider getDivTimersControllerProvider(
                ) {
            return divTimerEventDispatcherProvider.get();
        }

        @Override
        public DivVideoActionHandler getDivVideoActionHandler() {
            return divVideoActionHandlerProvider.get();
        }

        @Override
        public DivVideoViewMapper getDivVideoViewMapper() {
            return divVideoViewMapperProvider.get();
        }

        @Override
        public DivStateManager getStateManager() {
            return divStateManagerProvider.get();
        }

        @Override
        public DivStateChangeListener getDivStateChangeListener(
                ) {
            // Direct read on each call. The state change listener is used only by callers of this
            // getter, not by any provider in this scope.
            return DivConfiguration_GetDivStateChangeListenerFactory.getDivStateChangeListener(divConfiguration);
        }

        @Override
        public DivActionHandler getActionHandler() {
            // Reads the handler from the configuration directly. The visibility dispatcher, action
            // binder and expressions runtime instead captured getActionHandlerProvider, which goes
            // through the same factory.
            return DivConfiguration_GetActionHandlerFactory.getActionHandler(divConfiguration);
        }

        @Override
        public DivTooltipController getTooltipController() {
            return divTooltipControllerProvider.get();
        }

        @Override
        public DivPatchManager getPatchManager() {
            return divPatchManagerProvider.get();
        }

        @Override
        public Div2ViewComponent.Builder viewComponent() {
            // Each call starts a new per-view builder tied to this component. View components
            // built from it share this scope's binders and error collectors.
            return new Div2ViewComponentBuilder(divKitComponent, div2ComponentImpl);
        }

        @Override
        public DivDownloader getDivDownloader() {
            return DivConfiguration_GetDivDownloaderFactory.getDivDownloader(divConfiguration);
        }

        @Override
        public GlobalVariableController getGlobalVariableController(
                ) {
            // Returns the exact controller passed to the builder, not a copy or a provider result.
            return globalVariableController;
        }

        @Override
        public HistogramReporter getHistogramReporter() {
            return provideHistogramReporterProvider.get();
        }

        @Override
        public DivPlayerFactory getDivVideoFactory() {
            return DivConfiguration_GetDivPlayerFactoryFactory.getDivPlayerFactory(divConfiguration);
        }

        @Override
        public DivCreationTracker getDivCreationTracker() {
            // Returns the tracker object from the builder unchanged.
            return divCreationTracker;
        }

        @Override
        public RenderScript getRenderScript() {
            // The first call creates the RenderScript from the base context. Later calls return
            // the same object for this component.
            return provideRenderScriptProvider.get();
        }

        @Override
        public ReleaseManager getReleaseManager() {
            return releaseManagerProvider.get();
        }

        @Override
        public StoredValuesController getStoredValuesController() {
            return storedValuesControllerProvider.get();
        }

        @Override
        public boolean isBindOnAttachEnabled() {
            // Passes straight through to the configuration on each call, so a change in the
            // configuration's answer is seen here.
            return divConfiguration.isBindOnAttachEnabled();
        }

        /**
         * Declared here rather than with the other fields. It is assigned in the constructor
         * before initialize runs.
         */
        private final GlobalVariableController globalVariableController;

        private final DivCreationTracker divCreationTracker;

    }

    /**
     * Collects the five inputs a Div2Component requires. Each setter rejects null immediately, and
     * build() rejects any input that was never set.
     */
    private static final class Div2ComponentBuilder implements
            Div2Component.Builder {
        private final DaggerDivKitComponent divKitComponent;

        private GlobalVariableController globalVariableController;

        private ContextThemeWrapper baseContext;

        private DivConfiguration divConfiguration;

        private Integer themeId;

        private DivCreationTracker divCreationTracker;

        private Div2ComponentBuilder(DaggerDivKitComponent divKitComponentParam) {
            this.divKitComponent = divKitComponentParam;
        }

        @Override
        public Div2ComponentBuilder globalVariableController(
                GlobalVariableController globalVariableControllerParam) {
            // The builder keeps the controller as given. The component later hands out this same
            // object and wraps it for the expressions runtime.
            this.globalVariableController = Preconditions.checkNotNull(globalVariableControllerParam);
            return this;
        }

        @Override
        public Div2ComponentBuilder baseContext(ContextThemeWrapper baseContextParam) {
            this.baseContext = Preconditions.checkNotNull(baseContextParam);
            return this;
        }

        @Override
        public Div2ComponentBuilder configuration(
                DivConfiguration divConfigurationParam) {
            this.divConfiguration = Preconditions.checkNotNull(divConfigurationParam);
            return this;
        }

        @Override
        public Div2ComponentBuilder themeId(int themeIdParam) {
            // The int is autoboxed to Integer, so checkNotNull cannot fail here. This call only
            // serves to store the boxed value.
            this.themeId = Preconditions.checkNotNull(themeIdParam);
            return this;
        }

        @Override
        public Div2ComponentBuilder divCreationTracker(
                DivCreationTracker divCreationTrackerParam) {
            this.divCreationTracker = Preconditions.checkNotNull(divCreationTrackerParam);
            return this;
        }

        /**
         * Checks all five inputs in a fixed order and throws on the first one missing. Example:
         * when only themeId is missing, the baseContext and configuration checks pass and the
         * third check throws.
         */
        @Override
        public Div2Component build() {
            Preconditions.checkBuilderRequirement(baseContext, ContextThemeWrapper.class);
            Preconditions.checkBuilderRequirement(divConfiguration, DivConfiguration.class);
            Preconditions.checkBuilderRequirement(themeId, Integer.class);
            Preconditions.checkBuilderRequirement(divCreationTracker, DivCreationTracker.class);
            Preconditions.checkBuilderRequirement(globalVariableController, GlobalVariableController.class);
            return new Div2ComponentImpl(divKitComponent, divConfiguration, baseContext, themeId, divCreationTracker, globalVariableController);
        }

    }

    /**
     * Innermost scope, one per Div2View. Its memoized objects, such as the view id provider and
     * the transition builder, are distinct for each view. It reaches into div2ComponentImpl for
     * binders, adapters and error collectors, so two views under one Div2Component get separate
     * DivViewIdProvider instances but share one ErrorCollectors.
     */
    private static final class Div2ViewComponentImpl implements
            Div2ViewComponent {
        private final Div2ComponentImpl div2ComponentImpl;

        private final Div2ViewComponentImpl div2ViewComponentImpl = this;

        private final DaggerDivKitComponent divKitComponent;

        private Provider<Div2View> divViewProvider;

        private Provider<DivViewIdProvider> divViewIdProvider;

        private Provider<DivTransitionBuilder> divTransitionBuilderProvider;

        private Provider<ReleaseViewVisitor> releaseViewVisitorProvider;

        private Provider<DivJoinedStateSwitcher>
                divJoinedStateSwitcherProvider;

        private Provider<DivMultipleStateSwitcher>
                divMultipleStateSwitcherProvider;

        private Provider<DivStateSwitcher> provideStateSwitcherProvider;

        private Provider<DivStateTransitionHolder>
                divStateTransitionHolderProvider;

        private Provider<ViewBindingProvider> viewBindingProvider;

        private Provider<ErrorVisualMonitor> errorVisualMonitorProvider;

        /**
         * Stores both parents before initialize, because initialize reads div2ComponentImpl's
         * provider fields.
         */
        private Div2ViewComponentImpl(DaggerDivKitComponent divKitComponentParam,
                Div2ComponentImpl div2ComponentImplParam,
                Div2View divViewParam) {
            this.divKitComponent = divKitComponentParam;
            this.div2ComponentImpl = div2ComponentImplParam;

            initialize(divViewParam);

        }

        /**
         * Assignment order still matters. The transition builder needs divViewIdProvider, and the
         * state switchers and release visitor need divViewProvider, so each is assigned before the
         * line that passes it on.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final Div2View divViewParam) {

            this.divViewIdProvider = DoubleCheck.provider(DivViewIdProvider_Factory.create());
            // Uses the parent's base context rather than the themed context, together with this
            // view's memoized id provider.
            this.divTransitionBuilderProvider = DoubleCheck.provider(DivTransitionBuilder_Factory.create(div2ComponentImpl.baseContextProvider, divViewIdProvider));
            this.divViewProvider = InstanceFactory.create(divViewParam);
            // The release visitor combines this view with the parent's two custom adapters and its
            // extension controller, so the adapters and controller are shared across views.
            this.releaseViewVisitorProvider = DoubleCheck.provider(ReleaseViewVisitor_Factory.create(divViewProvider, div2ComponentImpl.getDivCustomViewAdapterProvider, div2ComponentImpl.getDivCustomContainerViewAdapterProvider, div2ComponentImpl.divExtensionControllerProvider));
            // Both switchers are memoized per view and bound to the parent's DivBinder. By now
            // that DelegateFactory has its delegate, since the parent completed initialize in its
            // constructor.
            this.divJoinedStateSwitcherProvider = DoubleCheck.provider(DivJoinedStateSwitcher_Factory.create(divViewProvider, div2ComponentImpl.divBinderProvider));
            this.divMultipleStateSwitcherProvider = DoubleCheck.provider(DivMultipleStateSwitcher_Factory.create(divViewProvider, div2ComponentImpl.divBinderProvider));
            // The module receives the parent's multiple-state flag and providers for both
            // switchers. Only the switcher it asks for through those providers is constructed.
            this.provideStateSwitcherProvider = DoubleCheck.provider(Div2ViewModule_ProvideStateSwitcherFactory.create(div2ComponentImpl.isMultipleStateChangeEnabledProvider, divJoinedStateSwitcherProvider, divMultipleStateSwitcherProvider));
            this.divStateTransitionHolderProvider = DoubleCheck.provider(DivStateTransitionHolder_Factory.create(divViewProvider));
            this.viewBindingProvider = DoubleCheck.provider(ViewBindingProvider_Factory.create());
            // Per-view monitor over the parent's shared ErrorCollectors and visual-errors flag,
            // with this view's own ViewBindingProvider.
            this.errorVisualMonitorProvider = DoubleCheck.provider(ErrorVisualMonitor_Factory.create(div2ComponentImpl.errorCollectorsProvider, div2ComponentImpl.getAreVisualErrorsEnabledProvider, viewBindingProvider));
        }

        @Override
        public DivViewIdProvider getViewIdProvider() {
            return divViewIdProvider.get();
        }

        @Override
        public DivTransitionBuilder getTransitionBuilder() {
            return divTransitionBuilderProvider.get();
        }

        @Override
        public ReleaseViewVisitor getReleaseViewVisitor() {
            return releaseViewVisitorProvider.get();
        }

        @Override
        public DivStateSwitcher getStateSwitcher() {
            // Returns whichever switcher the module picked for this view. The first call makes
            // that choice, and later calls reuse the result.
            return provideStateSwitcherProvider.get();
        }

        @Override
        public DivStateTransitionHolder getStateTransitionHolder(
                ) {
            return divStateTransitionHolderProvider.get();
        }

        @Override
        public ErrorVisualMonitor getErrorMonitor() {
            return errorVisualMonitorProvider.get();
        }

        @Override
        public ViewBindingProvider getBindingProvider() {
            // The same ViewBindingProvider instance that this view's ErrorVisualMonitor was built
            // with.
            return viewBindingProvider.get();
        }

        @Override
        public ErrorCollectors getErrorCollectors() {
            // Returns the parent scope's ErrorCollectors, so this result is the same object for
            // every view under one Div2Component.
            return div2ComponentImpl.errorCollectorsProvider.get();
        }

    }

    /**
     * Holds the two parent scopes and needs only the Div2View before build().
     */
    private static final class Div2ViewComponentBuilder implements
            Div2ViewComponent.Builder {
        private final DaggerDivKitComponent divKitComponent;

        private final Div2ComponentImpl div2ComponentImpl;

        private Div2View divView;

        private Div2ViewComponentBuilder(
                DaggerDivKitComponent divKitComponentParam,
                Div2ComponentImpl div2ComponentImplParam) {
            this.divKitComponent = divKitComponentParam;
            this.div2ComponentImpl = div2ComponentImplParam;
        }

        @Override
        public Div2ViewComponentBuilder divView(Div2View divViewParam) {
            // A null view is rejected here. Calling the setter again replaces the stored view.
            this.divView = Preconditions.checkNotNull(divViewParam);
            return this;
        }

        @Override
        public Div2ViewComponent build() {
            // Throws if divView was never set. Otherwise each build() creates a separate view
            // component with its own per-view singletons.
            Preconditions.checkBuilderRequirement(divView, Div2View.class);
            return new Div2ViewComponentImpl(divKitComponent, div2ComponentImpl, divView);
        }

    }
}
