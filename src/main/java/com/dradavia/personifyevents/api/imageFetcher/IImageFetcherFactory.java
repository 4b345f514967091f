package com.dradavia.personifyevents.api.imageFetcher;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Hands out the image loader and the listener that reports a load's outcome. */
public interface IImageFetcherFactory {
    RequestManager getFetcher();

    RequestListener<Drawable> getDrawableCallbackHandler(Function0<Unit> onSuccess, Function1<Exception, Unit> onError);
}
