/*
 * Resumes a load when the context query arrives: pairs off the AUTOGRAB_LOADING report, stores the
 * query, then calls af.b(mi1).
 */
package com.yandex.mobile.ads.impl;

final class af$a$a implements md {

    private final af$a task;

    af$a$a(af$a task) {
        this.task = task;
    }

    @Override // com.yandex.mobile.ads.impl.md
    public final void a(String contextQuery) {
        this.task.adLoader.j.a(c4.AUTOGRAB_LOADING);
        this.task.adLoader.f.b(contextQuery);
        this.task.adLoader.b(this.task.request);
    }
}
