/*
 * Abstract base of an ad loader for response type T that tracks a load state and the last
 * AdResponse with its load time, and reports progress through d4. A request enters at b(k5), which
 * either reuses a fresh response or sets LOADING and posts a ye task to the main-thread handler.
 * The autograb path runs a(mi1), af$a and af$a$a, then b(mi1) gathers bidding data before
 * executing bf. Success ends in n()/o() and failure in b(z2), which posts the listener callback to
 * the main thread.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.monetization.ads.base.AdResponse;
import com.monetization.ads.base.SizeInfo;
import com.monetization.ads.base.model.BiddingSettings;

import java.util.Objects;
import java.util.concurrent.Executor;

public abstract class af<T> implements uw0.a_2, nf.a_2<AdResponse<T>> {

    /**
     * Last response stored by a(AdResponse); a(k5) checks it for reuse and b() clears it.
     */
    protected AdResponse<T> t;
    final jd i;
    final ma m;
    private w2 u;
    private final zf n;
    protected final kc0 k;
    private final uw0 e;
    private String v;
    /**
     * Set once by b(), so later teardown calls return early.
     */
    private boolean r;
    private final Executor d_2;
    protected final d4 j;
    private final be1 o;
    /**
     * elapsedRealtime milliseconds stamped by n(); while it is 0, a(k5) never reuses a response.
     */
    private long s;
    protected final Handler a;
    protected final c81 l;
    protected final q2 f;
    private final m7 g;
    final t31 p;
    /**
     * Load state starting at NOT_STARTED; outside the constructor, every read and write holds this
     * monitor.
     */
    private g4 q;
    protected final a3 c;
    protected final Context b_3;
    final l91 h = new l91();

    protected af(Context context, f7 adConfiguration, d4 eventReporter) {
        this.b_3 = context;
        this.j = eventReporter;
        this.a = new Handler(Looper.getMainLooper());
        this.c = new a3(this);
        g4 initialState = g4.NOT_STARTED;
        this.q = initialState;
        this.e = uw0.a();
        this.o = be1.a();
        this.p = new t31();
        this.g = new m7();
        this.f = new q2(adConfiguration);
        Executor executor = oc0.a().b();
        // One executor runs af$a, bf, the bidding lookup and c81's work.
        this.d_2 = executor;
        this.l = new c81(context, executor, eventReporter);
        this.i = kd.a();
        this.m = na.a();
        this.n = new zf(this.f);
        this.k = new kc0(context, this.f);
    }

    protected final synchronized k5 e() {
        return this.f.a();
    }

    public final AdResponse<T> f() {
        return this.t;
    }

    public final Context g() {
        return this.b_3;
    }

    public final SizeInfo h() {
        return this.f.n();
    }

    public final synchronized boolean i() {
        return this.q == g4.CANCELLED;
    }

    public final synchronized boolean j() {
        return this.r;
    }

    /**
     * Negates uw0.b for this context.
     */
    protected final boolean k() {
        return !this.e.b(this.b_3);
    }

    /**
     * Runs when b(k5) reuses a cached response; by default it only signals the listener.
     */
    protected void l() {
        m();
    }

    protected synchronized void m() {
        int ignored = ga0.a;
        w2 bannerListener = this.u;
        if (bannerListener != null) {
            ((com.monetization.ads.banner.c) bannerListener).d();
        }
    }

    /**
     * Success bookkeeping: pairs with the j.b(AD_LOADING) and o.b(LOAD) calls from b(k5), then
     * stamps s so a(k5) can reuse this response.
     */
    public final void n() {
        this.j.a(new u7(t21.d.SUCCESS, this.v));
        this.j.a(c4.AD_LOADING);
        this.o.a(gb0.LOAD, this);
        synchronized (this) {
            Objects.toString(g4.SUCCESSFULLY_LOADED);
            this.q = g4.SUCCESSFULLY_LOADED;
        }
        this.s = SystemClock.elapsedRealtime();
    }

    /**
     * Success path that also notifies the listener through m() after n().
     */
    public void o() {
        b3.a(this.f.b().a());
        n();
        m();
    }

    public final void p() {
        getClass().toString();
        int ignored = ga0.a;
        // Registers this as a uw0 listener; q() undoes it, and b() calls q().
        this.e.a(this.b_3, this);
    }

    public final void q() {
        getClass().toString();
        int ignored = ga0.a;
        this.e.b(this.b_3, this);
    }

    protected z2 r() {
        return this.k.b();
    }

    /**
     * Does nothing while LOADING; otherwise reuses a fresh response via l() or starts a new load.
     */
    public void b(k5 requestConfig) {
        synchronized (this) {
            boolean notLoading = false;
            synchronized (this) {
                Objects.toString(this.q);
                if (this.q != g4.LOADING) {
                    notLoading = true;
                }
            }
            if (notLoading) {
                if (a(requestConfig)) {
                    this.j.a();
                    this.j.b(c4.AD_LOADING);
                    this.o.b(gb0.LOAD, this);
                    synchronized (this) {
                        c(requestConfig);
                    }
                    return;
                }
                l();
            }
        }
    }

    protected final void c(k5 requestConfig) {
        final m7 sequence = this.g;
        synchronized (this) {
            // State becomes LOADING before the post, so a b(k5) that arrives before ye runs is
            // ignored.
            a(g4.LOADING);
            this.a.post(new ye(this, requestConfig, sequence));
        }
    }

    public final d4 d() {
        return this.j;
    }

    /**
     * Opens AUTOGRAB_LOADING here; af$a$a pairs it when the query returns and moves on to b(mi1).
     */
    final void a(mi1 request) {
        this.j.b(c4.AUTOGRAB_LOADING);
        this.d_2.execute(new af$a(this, request));
    }

    /**
     * Subclass builds the typed request from a URL and the context query.
     */
    protected abstract xe<T> a(String url, String contextQuery);

    public final q2 c() {
        return this.f;
    }

    /**
     * Callback from zf: pairs the BIDDING_DATA_LOADING report, stores the data in q2, then runs
     * bf.
     */
    private void a(final mi1 request, String biddingData) {
        this.j.a(c4.BIDDING_DATA_LOADING);
        this.f.c(biddingData);
        synchronized (this) {
            this.d_2.execute(new bf(this, request));
        }
    }

    protected final synchronized void a(g4 newState) {
        Objects.toString(newState);
        this.q = newState;
    }

    public void a(String requestedPageId) {
        this.f.a(requestedPageId);
    }

    public final void a(com.monetization.ads.banner.c listener) {
        this.u = listener;
    }

    public final void a(SizeInfo size) {
        this.f.a(size);
    }

    /**
     * Without BiddingSettings in the r81 config the request goes straight to bf; otherwise zf
     * fetches bidding data first and a(mi1, String) continues.
     */
    final void b(final mi1 request) {
        z61 configuration = r81.c().a(this.b_3);
        final BiddingSettings biddingSettings = configuration != null ? configuration.f() : null;
        if (biddingSettings == null) {
            synchronized (this) {
                this.d_2.execute(new bf(this, request));
            }
        } else {
            this.j.b(c4.BIDDING_DATA_LOADING);
            this.d_2.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    af.this.n.a(af.this.b_3, biddingSettings, biddingData -> af.this.a(request, biddingData));
                }
            });
        }
    }

    /**
     * Reuse needs a response, a nonzero load time, an age within t.h(), a null or equal config,
     * and a state other than ERRONEOUSLY_LOADED. Example: with s = 10,000 and h() = 5,000, at
     * 14,000 the age of 4,000 allows reuse, while at 16,000 a new load starts.
     */
    protected boolean a(k5 requestConfig) {
        synchronized (this) {
            AdResponse<T> adResponse = this.t;
            boolean shouldLoad = true;
            if (adResponse != null && this.s > 0 && SystemClock.elapsedRealtime() - this.s <= this.t.h()
                    && (requestConfig == null || requestConfig.equals(this.f.a()))) {
                synchronized (this) {
                    if (this.q != g4.ERRONEOUSLY_LOADED) {
                        shouldLoad = false;
                    }
                }
            }
            return shouldLoad;
        }
    }

    @Override // com.yandex.mobile.ads.impl.uw0.a_2
    public void a(Intent intent) {
        intent.getAction();
        int ignored = ga0.a;
    }

    protected final void a() {
        this.i.a(this.m);
    }

    public final void a(boolean isAutograbEnabled) {
        this.f.b(isAutograbEnabled);
    }

    /**
     * Only records the response and reports NETWORK_REQUEST; the load state is left unchanged.
     */
    @Override // com.yandex.mobile.ads.impl.nf.a_2
    public synchronized void a(AdResponse<T> adResponse) {
        this.j.a(c4.NETWORK_REQUEST);
        this.t = adResponse;
    }

    @Override // com.yandex.mobile.ads.impl.nf.a_2
    public final void a(uq1 volleyError) {
        // Only u2 errors reach b(z2), mapped through a3.a with the value of u2.a().
        if (volleyError instanceof u2) {
            b(a3.a(this.f, ((u2) volleyError).a()));
        }
    }

    protected synchronized void a(z2 error) {
        w2 bannerListener = this.u;
        if (bannerListener != null) {
            ((com.monetization.ads.banner.c) bannerListener).b(error);
        }
    }

    /**
     * Sets ERRONEOUSLY_LOADED, so the next a(k5) always loads again, then reports and posts the
     * listener callback.
     */
    public void b(final z2 error) {
        z90.c(error.d());
        synchronized (this) {
            Objects.toString(g4.ERRONEOUSLY_LOADED);
            this.q = g4.ERRONEOUSLY_LOADED;
        }
        this.j.a(new u7(t21.d.ERROR, this.v));
        this.j.a(c4.AD_LOADING);
        this.o.a(gb0.LOAD, this);
        this.a.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                af.this.a(error);
            }
        });
    }

    /**
     * Like c(k5), but takes the current config from q2 and posts ye with the ew0 request.
     */
    public final void a(ew0 request) {
        final k5 requestConfig = this.f.a();
        synchronized (this) {
            a(g4.LOADING);
            this.a.post(new ye(this, requestConfig, request));
        }
    }

    /**
     * Teardown guarded by r: unregisters, releases helpers and clears the response.
     */
    public void b() {
        synchronized (this) {
            if (this.r) {
                return;
            }
            this.r = true;
            q();
            this.l.a();
            a();
            this.c.b();
            // Drops queued ye and error callbacks, so none of them run after teardown.
            this.a.removeCallbacksAndMessages(null);
            this.o.a(gb0.LOAD, this);
            this.t = null;
            getClass().toString();
            int ignored = ga0.a;
        }
    }

    public final void b(String adUnitId) {
        this.v = adUnitId;
    }
}
