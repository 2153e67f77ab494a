package com.pelnenor.rxmagneto.core;

import android.content.Context;

import com.pelnenor.rxmagneto.R;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Play_Store_Page;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Store page facts as Observables, read off the worker scheduler.
 */
public class RxMagneto {
    private static final RxMagneto INSTANCE = new RxMagneto();
    private Context context;

    private RxMagneto() {
    }

    public static RxMagneto getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The package's rating on its store page; fails with message_app_rating_failed when the page
     * or its rating can't be had.
     */
    public Observable<String> grabAppRating(String packageName) {
        return Observable.<String>create(emitter -> {
            String rating = Play_Store_Page.read(Play_Store_Page.detailsUrl(packageName), Play_Store_Page.RATING);
            if (rating != null) {
                emitter.onNext(rating);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception(context.getString(R.string.message_app_rating_failed)));
            }
        }).subscribeOn(Schedulers.io());
    }
}
